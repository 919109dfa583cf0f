/*
 * Broadcast receiver base that starts the FTP service when none is running and, for ordered
 * broadcasts, reports a result code: 0 started, 3 not started, 1 already running, and 2 with the
 * exception message if anything throws.
 */
package com.torsatia.ftpserverlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsatia.utilities.ServiceServer;

abstract public class StartFtpServerLib extends BroadcastReceiver {	
	
	public void onReceiveImplementation(Context context, Intent intent, Class<?> extraActivityClass, String updateWidgetAction)
	{
			try {
				if (FTPService.getServer() == null) {
					// A missing startedFromWidget extra counts as false.
					final boolean fromWidget = intent.getBooleanExtra("startedFromWidget", false);
					
					boolean serverIsRunning = Helper.StartService(FtpserverApp.getAppContext(), extraActivityClass, null, updateWidgetAction, fromWidget);
					if (isOrderedBroadcast()) 
						setResultCode(serverIsRunning ? 0 : 3);

					if (!serverIsRunning) {
						// the server did not start, so refresh the widgets to show the stopped state
						ServiceServer.updateWidgets(context, updateWidgetAction, fromWidget, false);
					}
				} else {
					if (isOrderedBroadcast()) 
						setResultCode(1);	            			
				}
			} catch (Exception e) {
				if (isOrderedBroadcast()) 
					setResult(2, e.getMessage(), null);
			}
	}
}
