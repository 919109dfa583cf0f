/*
 * Builds one RemoteViews from the widgetutil layout that shows the given drawable, labels it with
 * the message string, and makes a tap send the given action as a broadcast. The same views are
 * then pushed to every widget id passed in.
 */
package com.torsatia.widgetutil;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

abstract public class WidgetUtilProvider extends AppWidgetProvider {

	/** Shows the drawable, labelled with the message, on each widget; a tap broadcasts the action. */
	public static void onUpdateImplementation(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
			Class<?> providerClass, int drawable, int message, String action) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetutil);
		views.setImageViewResource(R.id.widget_image, drawable);
		views.setContentDescription(R.id.widget_image, context.getString(message));
		Intent intent = new Intent(action);
		// Limiting the intent to this package means only receivers in this app get the tap
		// broadcast.
		intent.setPackage(context.getPackageName());
		// Request code 0 and flags 0 are used for every call, so widgets sharing an action get
		// matching pending intents.
		views.setOnClickPendingIntent(R.id.widget_image, PendingIntent.getBroadcast(context, 0, intent, 0));
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
