/*
 * Drives FtpserverproActivity under Robolectric: the page indicator and swiping between Server and
 * About, the image that starts and stops the service, error toasts, a reset from the preferences,
 * and the tree picker shown before serving a folder off external storage. Each test writes a fresh
 * free port to the preferences, and teardown ends any service left running.
 */
package com.torsatia.ftpserverpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatia.Host;
import com.torsatia.ftpserverlib.FTPService;
import com.torsatia.ftpserverlib.Prefs;
import com.torsatia.ftpserverlib.PrefsActivity;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private int port;

	@Before
	public void setUp() throws Exception {
		port = Host.freePort();
		Host.prefs("prefPort", port);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private FtpserverproActivity open(Intent intent) {
		return Robolectric.buildActivity(FtpserverproActivity.class, intent).setup().get();
	}

	private String text(FtpserverproActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int image(FtpserverproActivity activity) {
		// The shadow keeps the resource id the drawable was made from, so the on and off states
		// are compared as ids.
		return shadowOf(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Down, move, up at height 10 over 100 ms; a move from 300 to 50 goes to the next page, and 50
	 * to 300 comes back.
	 */
	private void swipe(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
	}

	@Test
	public void opensOnTheServerPageAndSwipesToAbout() {
		FtpserverproActivity activity = open(null);
		assertEquals("Server", text(activity, R.id.viewflowindic));
		assertTrue(activity.findViewById(R.id.mainParent).isShown());
		swipe(activity.findViewById(R.id.viewflow), 300, 50);
		assertEquals("About", text(activity, R.id.viewflowindic));
		assertTrue(!activity.findViewById(R.id.mainParent).isShown());
		swipe(activity.findViewById(R.id.viewflow), 50, 300);
		assertEquals("Server", text(activity, R.id.viewflowindic));

		shadowOf(activity).clickMenuItem(R.id.menu_preference);
		assertEquals(PrefsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void imageStartsAndStopsTheServer() throws Exception {
		FtpserverproActivity activity = open(null);
		assertEquals(R.drawable.off, image(activity));
		// The click only queues the start; the image turns on after Host.run creates the service.
		activity.findViewById(R.id.imageView1).performClick();
		Host.run();
		assertEquals(R.drawable.on, image(activity));
		assertTrue(text(activity, R.id.textView3).contains("ftp://127.0.0.1:" + port));
		assertTrue(Host.ftp(port).login("ftp", "ftp"));
		// A second activity opened while the server runs shows the same address.
		assertTrue(text(open(null), R.id.textView3).contains("ftp://127.0.0.1:" + port));

		activity.findViewById(R.id.imageView1).performClick();
		Host.run();
		assertEquals(R.drawable.off, image(activity));
		assertNull(FTPService.getServer());
	}

	@Test
	public void errorsReachTheUser() throws Exception {
		FtpserverproActivity activity = open(null);
		// Holding the port makes the start fail, so an errorRunServer toast appears and the image
		// stays off.
		try (ServerSocket taken = new ServerSocket(port)) {
			activity.findViewById(R.id.imageView1).performClick();
			Host.run();
		}
		assertEquals(activity.getString(R.string.errorRunServer), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.off, image(activity));

		// With prefInterfaces "0" the click itself shows notConnect, before any Host.run.
		Host.prefs("prefInterfaces", "0");
		activity.findViewById(R.id.imageView1).performClick();
		assertEquals(activity.getString(R.string.notConnect), ShadowToast.getTextOfLatestToast());

		// Clearing old toasts makes sure the next check sees one raised by opening with
		// startFromWidgetError.
		ShadowToast.reset();
		open(new Intent().putExtra("startFromWidgetError", true));
		assertEquals(activity.getString(R.string.errorRunServer), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetFromThePreferencesRestoresTheDefaults() {
		FtpserverproActivity activity = open(null);
		shadowOf(activity).clickMenuItem(R.id.menu_preference);
		Intent prefs = shadowOf(activity).getNextStartedActivity();
		// PREF_RESULT_NONE keeps the stored port; PREF_RESULT_RESET brings back the default 2121.
		shadowOf(activity).receiveResult(prefs, PrefsActivity.PREF_RESULT_NONE, null);
		assertEquals(port, Prefs.getPort(activity));
		shadowOf(activity).receiveResult(prefs, PrefsActivity.PREF_RESULT_RESET, null);
		assertEquals(2121, Prefs.getPort(activity));
	}

	@Test
	public void asksForTheFolderBeforeServingOneOffExternalStorage() {
		// The files folder is not on external storage, so the click opens the tree picker and
		// queues no service.
		Host.prefs("prefHomeDir", "2", "prefCustomFolder", RuntimeEnvironment.getApplication().getFilesDir().getPath());
		FtpserverproActivity activity = open(null);
		activity.findViewById(R.id.imageView1).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		// Granting the primary volume's root lets the start go ahead; Host.run then creates the
		// service and the image turns on.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri(
				"com.android.externalstorage.documents", "primary:")).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		Host.run();
		assertEquals(R.drawable.on, image(activity));
	}
}
