/*
 * Serves a simulated SD card through the storage access framework. setUp registers a removable
 * volume with file system id ABCD-1234 and creates an ExternalStorageProvider rooted at a cache
 * folder named card. start() grants a tree URI for ABCD-1234:ftp, picks home dir "2" and starts
 * the service through Host, so an FTP client can list, read, write, rename and delete. Every
 * change is then checked directly on the files under home, proving it passed through the provider.
 */
package com.torsatia.android5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;
import com.torsatia.Host;
import com.torsatia.ftpserverlib.Helper;
import com.torsatia.ftpserverlib.PrefsActivity;
import com.torsatia.ftpserverpro.FtpserverproActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Installs the Query shadow for every content resolver in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdCardTest.Query.class)
public class SdCardTest {
	/** Robolectric hands a 5-argument query on as is; DocumentsProvider takes the Bundle one. */
	@Implements(ContentResolver.class)
	public static class Query extends ShadowContentResolver {
		/**
		 * Forwards the five-argument query to the Bundle form with no query arguments; selection,
		 * its arguments and the sort order are dropped.
		 */
		@Implementation
		protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return query(uri, projection, (Bundle) null, null);
		}
	}

	private final Context ctx = RuntimeEnvironment.getApplication();
	private File home;

	@Before
	public void setUp() throws Exception {
		// Only the provider reaches the files: the card's path holds none.
		File card = new File(ctx.getCacheDir(), "card");
		// The ftp folder inside card, which the document id ABCD-1234:ftp names.
		home = new File(card, "ftp");
		new File(home, "dir").mkdirs();
		File a = new File(home, "a.txt");
		Files.write(a.toPath(), "hello".getBytes());
		// The fixed modification time is what the year check in servesTheTreeOfTheCard reads back
		// through the listing.
		a.setLastModified(1577966400000L);
		shadowOf(ctx.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sd",
				new File(ctx.getCacheDir(), "sd"), "SD", Process.myUserHandle(), "mounted").setFsUuid("ABCD-1234").build());
		ProviderInfo info = new ProviderInfo();
		info.authority = ExternalStorageProvider.AUTHORITY;
		// The provider is exported and grants URI permissions, guarded by MANAGE_DOCUMENTS for
		// both read and write.
		info.exported = info.grantUriPermissions = true;
		info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
		// Built with the card folder and the volume id, so ids of the form ABCD-1234:path resolve
		// under card.
		ContentProviderController.of(new ExternalStorageProvider(card, "ABCD-1234")).create(info);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Feeds PrefsActivity the result a tree picker would return, with read, write and persistable
	 * grants; the call must accept it.
	 */
	private static void authorize(String documentId) {
		Intent data = new Intent().setData(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, documentId))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		assertTrue(PrefsActivity.AuthorizeActivityResult(Robolectric.buildActivity(PrefsActivity.class).get(), Activity.RESULT_OK, data));
	}

	private FTPClient start(boolean readOnly) throws Exception {
		int port = Host.freePort();
		authorize("ABCD-1234:ftp");
		// The port goes in as text; readOnly decides whether the server may change anything.
		Host.prefs("prefPort", port, "prefHomeDir", "2", "prefReadonly", readOnly);
		assertTrue(Helper.StartService(ctx, FtpserverproActivity.class, null, null, false));
		// StartService only queues the start; Host.run creates the service, which opens the port.
		Host.run();
		FTPClient ftp = Host.ftp(port);
		assertTrue(ftp.login("ftp", "ftp"));
		return ftp;
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(home, name).toPath()));
	}

	private static InputStream in(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void servesTheTreeOfTheCard() throws Exception {
		FTPClient ftp = start(false);
		FTPFile[] list = ftp.listFiles();
		// The listing holds exactly dir and a.txt, in that order.
		assertEquals(2, list.length);
		assertTrue(list[0].getName().equals("dir") && list[0].isDirectory());
		assertTrue(list[1].getName().equals("a.txt") && list[1].isFile() && list[1].getSize() == 5);
		assertEquals(2020, list[1].getTimestamp().get(Calendar.YEAR));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(ftp.retrieveFile("a.txt", out));
		assertEquals("hello", out.toString());
		// a.txt now holds "hi"; the rename below moves it, and its content is checked at the new
		// place.
		assertTrue(ftp.storeFile("a.txt", in("hi")));
		assertTrue(ftp.changeWorkingDirectory("dir"));
		assertTrue(ftp.storeFile("new.txt", in("new")));
		assertEquals("new", read("dir/new.txt"));
		assertTrue(ftp.makeDirectory("sub"));
		// Paths are relative to the working folder dir, so ../a.txt is the file in home and
		// sub/b.txt lands in dir/sub.
		assertTrue(ftp.rename("../a.txt", "sub/b.txt"));
		assertEquals("hi", read("dir/sub/b.txt"));
		assertTrue(ftp.deleteFile("new.txt") && ftp.deleteFile("sub/b.txt") && ftp.removeDirectory("sub"));
		// After the deletions home holds only dir, and dir is empty.
		assertArrayEquals(new String[] { "dir" }, home.list());
		assertEquals(0, new File(home, "dir").list().length);
	}

	@Test
	public void refusesReadOnlyChangesAndMissingNames() throws Exception {
		FTPClient ftp = start(true);
		// With ||, any command that succeeds makes the whole expression true and fails the check,
		// so each one must be refused.
		assertFalse(ftp.storeFile("a.txt", in("x")) || ftp.storeFile("b.txt", in("x")) || ftp.makeDirectory("sub")
				|| ftp.rename("a.txt", "c.txt") || ftp.deleteFile("a.txt") || ftp.removeDirectory("dir"));
		// A file or a missing name is not a folder to enter, and a missing file cannot be read.
		assertFalse(ftp.changeWorkingDirectory("a.txt") || ftp.changeWorkingDirectory("no")
				|| ftp.retrieveFile("no", new ByteArrayOutputStream()));
		// Reading is still allowed in read-only mode, and the file keeps its content.
		assertTrue(ftp.retrieveFile("a.txt", new ByteArrayOutputStream()));
		assertEquals("hello", read("a.txt"));
		assertEquals(2, home.list().length);
	}

	@Test
	public void uriNeededOffThePrimaryVolume() {
		// A custom folder with no matching grant needs a URI and has none stored.
		Host.prefs("prefHomeDir", "2", "prefCustomFolder", "/mnt/other");
		Helper.TreeUriNeeded n = Helper.IsUriNeeded(ctx);
		assertTrue(n.uriNeeded && n.uri == null);
		// A grant on the primary volume is stored and no URI is needed.
		authorize("primary:Music");
		n = Helper.IsUriNeeded(ctx);
		assertTrue(!n.uriNeeded && n.uri != null);
		// After granting the card's tree a URI is stored, yet one is reported as needed again.
		authorize("ABCD-1234:ftp");
		n = Helper.IsUriNeeded(ctx);
		assertTrue(n.uriNeeded && n.uri != null);
	}
}
