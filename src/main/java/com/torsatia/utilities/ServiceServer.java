package com.torsatia.utilities;

import android.content.Context;
import android.content.Intent;

public class ServiceServer {
	/**
	 * Asks the widget receiver to refresh the widgets, telling it whether a start from the widget
	 * failed.
	 */
	public static void updateWidgets(Context ctx, String action, boolean startedFromWidget, boolean serviceStartOk) {
		Intent intent = new Intent(action);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("startedFromWidget", startedFromWidget);
		intent.putExtra("serviceStartOk", serviceStartOk);
		ctx.sendBroadcast(intent);
	}
}
