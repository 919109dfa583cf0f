package com.torsatia.ftpserverlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

abstract public class StopFtpServerLib extends BroadcastReceiver {

	/**
	 * Result codes go back only to an ordered broadcast: 0 stopped, 1 no server was running, 2
	 * exception with its message. FTPService's end refreshes the widgets.
	 */
	public void onReceiveImplementation(Context context, Intent intent, String updateWidgetAction)
	{
			try {
				boolean serverWasRunning = FTPService.getServer() != null;
				context.stopService(new Intent(context, FTPService.class));
				if (isOrderedBroadcast())
					setResultCode(serverWasRunning ? 0 : 1);
			} catch (Exception e) {
				if (isOrderedBroadcast())
					setResult(2, e.getMessage(), null);
			}
	}
}
