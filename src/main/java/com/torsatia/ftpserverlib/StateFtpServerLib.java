package com.torsatia.ftpserverlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsatia.utilities.ServiceServer;

abstract public class StateFtpServerLib extends BroadcastReceiver {

	/**
	 * Result codes go back only to an ordered broadcast: 1 with the server's addresses as result
	 * data while a server runs, 0 when none does. The widgets are refreshed either way.
	 */
	public void onReceiveImplementation(Context context, Intent intent, String updateWidgetAction)
	{
			if (isOrderedBroadcast()) {
				if (FTPService.getServer() != null)
					setResult(1, FTPService.getIpDetail(), null);
				else
					setResultCode(0);
			}
			ServiceServer.updateWidgets(context, updateWidgetAction, false, true);
	}
}
