package com.torsatia.ftpserverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.torsatia.Host;
import com.torsatia.ftpserverlib.FTPService;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The automation broadcasts and the home-screen widget. A tap is ImageView.performClick, which
 * under Robolectric sends the widget's PendingIntent as a launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private int code;
	private String data;

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Delivers the pending broadcasts, then does the host's part for the services they touched. */
	private void deliver() {
		shadowOf(app.getMainLooper()).idle();
		Host.run();
	}

	/** Sends the ordered broadcast and returns its result code (-1 when no receiver set one). */
	private int send(String name) {
		code = -1;
		app.sendOrderedBroadcast(new Intent("com.torsatia.ftpserver." + name), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				code = getResultCode();
				data = getResultData();
			}
		}, null, -1, null, null);
		deliver();
		return code;
	}

	private ImageView image(int widget) {
		return widgets.getViewFor(widget).findViewById(R.id.widget_image);
	}

	private int shown(int widget) {
		return shadowOf(image(widget).getDrawable()).getCreatedFromResId();
	}

	private int tap(int widget) {
		image(widget).performClick();
		deliver();
		return shown(widget);
	}

	@Test
	public void broadcastsStartQueryAndStopTheServer() throws Exception {
		int port = Host.freePort();
		Host.prefs("prefPort", port);
		assertEquals(0, send("StartFtpServerPro"));
		Host.ftp(port).disconnect();
		assertEquals(1, send("StartFtpServerPro"));
		int widget = widgets.createWidget(WidgetFtpServerProProvider.class, R.layout.widgetutil);
		RemoteViews stale = new RemoteViews(app.getPackageName(), R.layout.widgetutil);
		stale.setImageViewResource(R.id.widget_image, R.drawable.off);
		AppWidgetManager.getInstance(app).updateAppWidget(widget, stale);
		assertEquals(1, send("StateFtpServerPro"));
		assertEquals(R.drawable.on, shown(widget));
		assertTrue(data, data.contains("ftp://127.0.0.1:" + port));
		assertEquals(0, send("StopFtpServerPro"));
		assertNull(FTPService.getServer());
		assertThrows(IOException.class, () -> Host.ftp(port));
		assertEquals(1, send("StopFtpServerPro"));
		assertEquals(0, send("StateFtpServerPro"));
	}

	@Test
	public void widgetTapsStartAndStopTheServer() throws Exception {
		Host.prefs("prefPort", Host.freePort());
		int widget = widgets.createWidget(WidgetFtpServerProProvider.class, R.layout.widgetutil);
		assertEquals(R.drawable.off, shown(widget));
		assertEquals(app.getString(R.string.str_start), image(widget).getContentDescription());
		assertEquals(R.drawable.on, tap(widget));
		assertNotNull(FTPService.getServer());
		assertEquals(R.drawable.off, tap(widget));
		assertNull(FTPService.getServer());
	}

	@Test
	public void failedStartsAnswer3OrOpenTheMainScreen() throws Exception {
		int port = Host.freePort();
		Host.prefs("prefPort", "x");
		assertEquals(2, send("StartFtpServerPro"));
		assertEquals("For input string: \"x\"", data);
		Host.prefs("prefPort", port, "prefInterfaces", "0");
		assertEquals(3, send("StartFtpServerPro"));
		Host.prefs("prefInterfaces", "1");
		int widget = widgets.createWidget(WidgetFtpServerProProvider.class, R.layout.widgetutil);
		try (ServerSocket taken = new ServerSocket(port)) {
			assertEquals(R.drawable.off, tap(widget));
		}
		assertNull(FTPService.getServer());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(FtpserverproActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("startFromWidgetError", false));
	}
}
