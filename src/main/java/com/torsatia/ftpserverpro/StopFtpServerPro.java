/*
 * Broadcast receiver that hands each broadcast to the shared stop logic, along with the pro widget
 * update action.
 */
package com.torsatia.ftpserverpro;

import android.content.Context;
import android.content.Intent;

import com.torsatia.ftpserverlib.StopFtpServerLib;

public class StopFtpServerPro extends StopFtpServerLib {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		onReceiveImplementation(context, intent, "com.torsatia.ftpserverpro.widget.action.UPDATE_STATUS");
	}
	
}
