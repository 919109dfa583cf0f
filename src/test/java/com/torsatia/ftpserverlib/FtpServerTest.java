/*
 * Exercises the FTP service and the standalone server that Helper starts, with preferences written
 * by Host.prefs: account u and p, and home dir "2" pointing at a folder that holds one empty
 * hidden file. startService collects result codes from a CustomResultReceiver into results, then
 * Host.run creates the service. Tests connect real FTP clients to the chosen port and check the
 * text from FTPService.getData, the wake lock, the notification, and that stopping clears it all.
 */
package com.torsatia.ftpserverlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torsatia.Host;
import com.torsatia.utilities.CustomResultReceiver;
import com.torsatia.utilities.Net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled on the main thread, so codes appear only after Host.run idles the looper.
	 */
	private final List<Integer> results = new ArrayList<Integer>();
	private int port;
	private File home;

	@Before
	public void setUp() throws Exception {
		port = Host.freePort();
		home = new File(app.getFilesDir(), "home");
		home.mkdirs();
		// The hidden file is listed only when prefShowHidden is on: the first test lists just
		// a.txt, the second just .hidden.
		Files.write(new File(home, ".hidden").toPath(), new byte[0]);
		// Home dir "2" selects prefCustomFolder as the served folder.
		Host.prefs("prefPort", port, "prefUserName", "u", "prefUserPass", "p", "prefHomeDir", "2", "prefCustomFolder", home.getPath());
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private boolean startService() throws Exception {
		CustomResultReceiver receiver = new CustomResultReceiver(new Handler(Looper.getMainLooper()), (code, data) -> results.add(code));
		// Activity.class becomes the notification's target, checked below, and "update" is the
		// action of the status broadcast.
		boolean started = Helper.StartService(app, Activity.class, receiver, "update", false);
		Host.run();
		return started;
	}

	private String data() {
		return FTPService.getData();
	}

	@Test
	public void serviceServesTheAccountUntilStopped() throws Exception {
		assertTrue(startService());
		assertEquals(Arrays.asList(FTPService.RESULT_STARTED), results);
		// One listener per address that Net reports for all interfaces.
		assertEquals(Net.getIpAddress(app, Net.INTERFACES_ALL).size(), ((DefaultFtpServer) FTPService.getServer()).getListeners().size());
		assertTrue(data(), data().contains("ftp://127.0.0.1:" + port + "\n"));
		assertTrue(data(), data().contains("User: u\nPassword: p\n"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(Activity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		FTPClient client = Host.ftp(port);
		assertTrue(client.login("u", "p"));
		assertTrue(client.storeFile("a.txt", new ByteArrayInputStream("hello".getBytes())));
		assertEquals("hello", new String(Files.readAllBytes(new File(home, "a.txt").toPath())));
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(client.listNames()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(client.retrieveFile("a.txt", out));
		assertEquals("hello", out.toString());
		// Without prefAnonymous, a wrong password and an anonymous login are both refused.
		assertFalse(Host.ftp(port).login("u", "wrong"));
		assertFalse(Host.ftp(port).login("anonymous", "a@b"));

		// The stop is only queued; Host.run finds it and destroys the service.
		app.stopService(new Intent(app, FTPService.class));
		Host.run();
		assertNull(FTPService.getServer());
		assertNull(data());
		assertFalse(Host.serviceRuns());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void preferencesShapeTheServer() throws Exception {
		int pasv = Host.freePort();
		// The passive range is written as "p-(p+2)"; energy save means no wake lock, and
		// foreground off means no notification.
		Host.prefs("prefAnonymous", true, "prefReadonly", true, "prefShowHidden", true, "prefShowCredentials", false,
				"prefPasivePort", pasv + "-" + (pasv + 2), "prefEnergySave", true, "prefForeground", false);
		assertTrue(startService());
		assertNull(ShadowPowerManager.getLatestWakeLock());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertFalse(data(), data().contains("User:"));
		assertTrue(data(), data().contains("ftp://127.0.0.1:" + port + "\n"));

		FTPClient client = Host.ftp(port);
		assertTrue(client.login("anonymous", "a@b"));
		assertEquals(227, client.pasv());
		// Keeps the comma list between the parentheses of the 227 reply; fields 4 and 5 are the
		// port's high and low byte, so 195,80 gives 195*256+80 = 50000.
		String[] reply = client.getReplyString().replaceAll(".*\\((.*)\\).*\\s*", "$1").split(",");
		int dataPort = Integer.parseInt(reply[4]) * 256 + Integer.parseInt(reply[5]);
		assertTrue(dataPort + " in " + pasv, dataPort >= pasv && dataPort <= pasv + 2);
		client = Host.ftp(port);
		// Read-only also binds the named account, so the upload below is refused and leaves no
		// file.
		client.login("u", "p");
		assertEquals(Arrays.asList(".hidden"), Arrays.asList(client.listNames()));
		assertFalse(client.storeFile("b.txt", new ByteArrayInputStream("x".getBytes())));
		assertFalse(new File(home, "b.txt").exists());
	}

	@Test
	public void startServerReturnsAServerThatWorksTheSame() throws Exception {
		// The server starts outside the service, so FTPService.getServer stays null while getData
		// is still filled.
		FtpServer server = Helper.StartServer(app, Activity.class);
		Host.run();
		try {
			assertNull(FTPService.getServer());
			assertTrue(data(), data().contains("ftp://127.0.0.1:" + port + "\n"));
			FTPClient client = Host.ftp(port);
			assertTrue(client.login("u", "p"));
			assertTrue(client.storeFile("c.txt", new ByteArrayInputStream("c".getBytes())));
			assertTrue(new File(home, "c.txt").exists());
		} finally {
			// Host.stop only knows the service, so this server must be stopped here.
			server.stop();
		}
	}

	@Test
	public void failuresStartNothing() throws Exception {
		// Holding the port makes the server fail to bind; StartService still returns true because
		// it only queues the start.
		try (ServerSocket taken = new ServerSocket(port)) {
			assertTrue(startService());
		}
		assertEquals(Arrays.asList(FTPService.RESULT_ERROR), results);
		// The failure also goes out as the "update" broadcast with serviceStartOk false.
		Intent update = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("update", update.getAction());
		assertFalse(update.getBooleanExtra("serviceStartOk", true));
		assertNull(FTPService.getServer());
		assertFalse(Host.serviceRuns());

		// The test expects no Wi-Fi address here, so both calls give up before anything starts or
		// is queued.
		Host.prefs("prefInterfaces", Net.INTERFACES_WIFI);
		assertFalse(Helper.StartService(app, Activity.class, null, "update", false));
		assertNull(Helper.StartServer(app, Activity.class));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
