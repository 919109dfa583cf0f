/*
 * Stands in for Android's service lifecycle and holds shared test helpers. One FTPService
 * controller lives in a static field across calls: run() builds it on the first start intent and
 * reuses it after, stop() destroys it and clears the field. Tests call stop() in teardown so no
 * service or open port carries over to the next test. The other helpers find a free port, write
 * preferences and open an FTP client.
 */
package com.torsatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torsatia.ftpserverlib.FTPService;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.commons.net.ftp.FTPClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part that Robolectric leaves out (Android runs a started service and ends a stopped
 * one), and what the tests share.
 */
public class Host {
	/**
	 * Null whenever no service runs; serviceRuns reports exactly this.
	 */
	private static ServiceController<FTPService> service;

	/**
	 * Runs each service that the app started, ends the service when it is stopped or stops
	 * itself, then runs the main looper.
	 */
	public static void run() {
		Application app = RuntimeEnvironment.getApplication();
		// Drains every queued start intent; the first one builds and creates the service, later
		// ones reuse it, each with flags 0 and start id 1.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
			service = (service == null ? Robolectric.buildService(FTPService.class, intent).create() : service).startCommand(0, 1);
		// A single queued stop intent or a stopSelf call is enough to end the service.
		if (shadowOf(app).getNextStoppedService() != null || (service != null && shadowOf(service.get()).isStoppedBySelf()))
			stop();
		// Idling runs work posted to the main thread, so callbacks from the service have happened
		// by the time run returns.
		shadowOf(app.getMainLooper()).idle();
	}

	public static boolean serviceRuns() {
		return service != null;
	}

	/** Ends the service, as Android does when it is stopped or the process goes. */
	public static void stop() {
		if (service != null)
			service.destroy();
		// Cleared even when already null, so the next run builds a fresh service.
		service = null;
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
	}

	public static int freePort() throws IOException {
		// Port 0 lets the system pick a free port; the socket is closed before returning, so the
		// port is free for the server to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Sets preferences from key, value pairs. */
	public static void prefs(Object... keyValues) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Steps through pairs by two; an odd count of arguments throws. Booleans are stored as
		// booleans and everything else as text, so port 2121 becomes "2121".
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] instanceof Boolean)
				editor.putBoolean((String) keyValues[i], (Boolean) keyValues[i + 1]);
			else
				editor.putString((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		// commit writes at once, so the values are in place before the next statement reads them.
		editor.commit();
	}

	/** A client connected to the server on 127.0.0.1, in passive mode. */
	public static FTPClient ftp(int port) throws IOException {
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", port);
		client.enterLocalPassiveMode();
		return client;
	}
}
