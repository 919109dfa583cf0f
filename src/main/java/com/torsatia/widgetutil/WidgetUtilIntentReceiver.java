package com.torsatia.widgetutil;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

abstract public class WidgetUtilIntentReceiver extends BroadcastReceiver {

	/**
	 * Shows the drawable and label that the click moves to, then broadcasts the action that starts
	 * or stops the server.
	 */
	public void onWidgetClick(Context context, Class<?> providerClass, String changeAction, String updateAction,
			int drawable, int message, String action) {
		onWidgetUpdate(context, providerClass, changeAction, drawable, message);
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("startedFromWidget", true);
		context.sendBroadcast(intent);
	}

	/** Sets every widget of the provider; a tap broadcasts changeAction. */
	public void onWidgetUpdate(Context context, Class<?> providerClass, String changeAction, int drawable, int message) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, providerClass));
		WidgetUtilProvider.onUpdateImplementation(context, manager, ids, providerClass, drawable, message, changeAction);
	}
}
