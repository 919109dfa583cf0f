/*
 * Broadcast receiver that starts the server through the shared base logic, naming the pro activity
 * and its widget update action.
 */
package com.torsatia.ftpserverpro;

import android.content.Context;
import android.content.Intent;

import com.torsatia.ftpserverlib.StartFtpServerLib;

public class StartFtpServerPro extends StartFtpServerLib {	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		onReceiveImplementation(context, intent, FtpserverproActivity.class, "com.torsatia.ftpserverpro.widget.action.UPDATE_STATUS");
	}
}
