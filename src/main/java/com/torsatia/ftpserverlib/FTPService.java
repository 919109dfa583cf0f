package com.torsatia.ftpserverlib;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;

import com.torsatia.utilities.ServiceServer;

import org.apache.ftpserver.FtpServer;

/**
 * Holds the running server and the text that describes it. It is started by Helper.StartService,
 * whose "sticky_" extras let it build the server itself, or by Helper.StartServer, whose caller
 * holds the server. Stopping the service stops its server.
 */
public class FTPService extends Service {
	// Result codes sent to the "sticky_resultReceiver".
	public static final int RESULT_STARTED = 0;
	public static final int RESULT_ERROR = 1;

	private static FtpServer server;
	private static String data;
	private static String ipDetail;
	private PowerManager.WakeLock wakeLock;
	private String widgetUpdateAction;

	/** The running server, or null when none runs. */
	public static FtpServer getServer() {
		return server;
	}

	/** The text the main page shows while the server runs. */
	public static String getData() {
		return data;
	}

	/** The server's ftp:// addresses, one a line. */
	public static String getIpDetail() {
		return ipDetail;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		widgetUpdateAction = intent.getStringExtra("widgetUpdateAction");
		boolean ok = true;
		if (intent.hasExtra("sticky_ip") && server == null) {
			try {
				server = Helper.StartServerOnly(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ok = false;
			}
		}
		if (ok) {
			data = intent.getStringExtra("Data");
			ipDetail = intent.getStringExtra("IpDetail");
			if (intent.getBooleanExtra("Foreground", false))
				startForeground(1, buildNotification(intent.getStringExtra("className")));
			int lock = intent.getIntExtra("WakeLock", 0);
			if (lock != 0 && wakeLock == null) {
				wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(lock, intent.getStringExtra("WakeLockTag"));
				wakeLock.acquire();
			}
		}
		ResultReceiver resultReceiver = intent.getParcelableExtra("sticky_resultReceiver");
		if (resultReceiver != null)
			resultReceiver.send(ok ? RESULT_STARTED : RESULT_ERROR, null);
		if (widgetUpdateAction != null)
			ServiceServer.updateWidgets(this, widgetUpdateAction, intent.getBooleanExtra("startedFromWidget", false), ok);
		if (!ok)
			stopSelf();
		return START_REDELIVER_INTENT;
	}

	private Notification buildNotification(String className) {
		Intent intent = new Intent();
		intent.setClassName(this, className);
		return new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.notification_started_title))
				.setContentText(getString(R.string.notification_started_text))
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
				.build();
	}

	@Override
	public void onDestroy() {
		if (server != null) {
			server.stop();
			server = null;
		}
		data = null;
		ipDetail = null;
		if (wakeLock != null)
			wakeLock.release();
		if (widgetUpdateAction != null)
			ServiceServer.updateWidgets(this, widgetUpdateAction, false, true);
		super.onDestroy();
	}
}
