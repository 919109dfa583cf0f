package com.torsatia.ftpserverlib;

import android.app.Application;
import android.content.Context;

/**
 * The application; gives the code that has no Context of its own the application context.
 */
public class FtpserverApp extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
