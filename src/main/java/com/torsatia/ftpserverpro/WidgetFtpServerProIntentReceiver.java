/*
 * Handles the widget's two broadcasts and judges the FTP service's state in both by whether
 * FTPService.getServer() returns a server. A change-status broadcast picks the start or stop
 * action and passes it to onWidgetClick with the icon and label for the state that action leads
 * to. An update-status broadcast redraws the widget for the current state. After the update, if a
 * start launched from the widget failed, it opens the main activity.
 */
package com.torsatia.ftpserverpro;

import android.content.Context;
import android.content.Intent;

import com.torsatia.ftpserverlib.FTPService;
import com.torsatia.widgetutil.WidgetUtilIntentReceiver;

import org.apache.ftpserver.FtpServer;

public class WidgetFtpServerProIntentReceiver extends WidgetUtilIntentReceiver {
	public static final String ChangeStatusAction = "com.torsatia.ftpserverpro.widget.action.CHANGE_STATUS";
	public static final String UpdateStatusAction = "com.torsatia.ftpserverpro.widget.action.UPDATE_STATUS";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int drawable = R.drawable.on;
		int message = R.string.str_stop;
		String action;
			// a created server means the service is running
			FtpServer server = FTPService.getServer();
			if (intent.getAction().equals(ChangeStatusAction)) {
					if (server == null) {
						// no server yet, so the click starts the service
						drawable = R.drawable.on;
						message = R.string.str_stop;
						action = "com.torsatia.ftpserver.StartFtpServerPro";
					} else {
						drawable = R.drawable.off;
						message = R.string.str_start;
						action = "com.torsatia.ftpserver.StopFtpServerPro";
					}
					onWidgetClick(context, WidgetFtpServerProProvider.class, ChangeStatusAction, UpdateStatusAction, drawable, message, action);
			} else if (intent.getAction().equals(UpdateStatusAction)) {
				if (server == null) {
					drawable =  R.drawable.off;
					message = R.string.str_start;
				} else {
					drawable = R.drawable.on;
					message = R.string.str_stop;
				}
				onWidgetUpdate(context, WidgetFtpServerProProvider.class, ChangeStatusAction,drawable, message);

				// if a start requested from the widget failed, open the activity to report the error
				boolean startFromWidget = intent.getBooleanExtra("startedFromWidget", false);
		        // The default of true means an update without this extra counts as a successful
		        // start, so the activity is not opened.
		        boolean isServiceStarted = intent.getBooleanExtra("serviceStartOk", true);
	
				if (server == null && startFromWidget && !isServiceStarted) {
					Intent startIntent = new Intent(context, FtpserverproActivity.class);
					// This flag is needed because the activity is started from a receiver's
					// context rather than from an activity.
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startIntent.putExtra("startFromWidgetError", true);
					context.startActivity(startIntent);
				} 
			}
	}

}
