/*
 * Redraws the given widget instances with an icon and label chosen by whether FTPService holds a
 * server, and hands on the receiver's change-status action.
 */
package com.torsatia.ftpserverpro;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.torsatia.ftpserverlib.FTPService;
import com.torsatia.widgetutil.WidgetUtilProvider;

import org.apache.ftpserver.FtpServer;

public class WidgetFtpServerProProvider extends WidgetUtilProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// These defaults assume the server is running; only a null server switches them to the off
		// icon and start label.
		int drawable = R.drawable.on;
		int message = R.string.str_stop;
		// check if server is created so we know if it's in started state
		FtpServer server = FTPService.getServer();
		if (server == null) {
			drawable = R.drawable.off;
			message = R.string.str_start;
		} 
		String action = WidgetFtpServerProIntentReceiver.ChangeStatusAction;
		onUpdateImplementation(context, appWidgetManager, appWidgetIds, WidgetFtpServerProProvider.class, drawable, message, action);
	}	
}
