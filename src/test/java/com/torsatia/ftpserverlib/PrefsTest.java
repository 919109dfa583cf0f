/*
 * Checks PrefsActivity and the Prefs getters: which entries the screen enables, the tree picker
 * flow that turns a granted document tree into a custom folder path, the extra home choice that
 * appears when a second external files folder exists, and that the XML defaults match what the
 * getters return when nothing is stored.
 */
package com.torsatia.ftpserverlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

import com.torsatia.Host;
import com.torsatia.utilities.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Tree ids on the primary volume, such as primary:Music, map to folders under this path.
	 */
	private final String external = Environment.getExternalStorageDirectory().getAbsolutePath();

	private PrefsActivity open() {
		return Robolectric.buildActivity(PrefsActivity.class).setup().get();
	}

	private Intent tree(String documentId) {
		return new Intent().setData(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentId))
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}

	@Test
	public void screenPicksTheCustomFolderThroughTheTreePicker() {
		PrefsActivity activity = open();
		for (String key : new String[] { "prefPort", "prefPasivePort", "prefInterfaces", "prefUserName", "prefUserPass", "prefAnonymous",
				"prefShowCredentials", "prefReadonly", "prefShowHidden", "prefEnergySave", "prefForeground" })
			assertTrue(key, activity.findPreference(key).isEnabled());
		ListPreference homeDir = (ListPreference) activity.findPreference("prefHomeDir");
		assertEquals(Arrays.asList("0", "1", "2", "3"), Arrays.asList(homeDir.getEntryValues()));
		Preference customFolder = activity.findPreference("prefCustomFolder");
		assertFalse(customFolder.isEnabled());

		// The listener is called directly; choosing "2" enables the custom folder and launches the
		// tree picker.
		homeDir.getOnPreferenceChangeListener().onPreferenceChange(homeDir, "2");
		assertTrue(customFolder.isEnabled());
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
		// primary:Music becomes external/Music with volume "primary", shown as the summary, and
		// leaves one persisted permission.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, tree("primary:Music"));
		assertEquals(external + "/Music", Prefs.getCustomFolder(app));
		assertEquals("primary", Prefs.getHomeDirUriVolume(app));
		assertEquals(external + "/Music", customFolder.getSummary());
		assertEquals(1, app.getContentResolver().getPersistedUriPermissions().size());

		// A cancelled pick leaves the folder as it was.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(external + "/Music", Prefs.getCustomFolder(app));
		// A RESULT_PATH extra, as FileDialog returns it, sets the folder directly without any tree
		// grant.
		activity.onActivityResult(PrefsActivity.PREF_RESULT_NONE, Activity.RESULT_OK, new Intent().putExtra("RESULT_PATH", "/data"));
		assertEquals("/data", Prefs.getCustomFolder(app));
		assertEquals("/data", customFolder.getSummary());

		homeDir.getOnPreferenceChangeListener().onPreferenceChange(homeDir, "1");
		assertFalse(customFolder.isEnabled());
		// Reset finishes the screen with PREF_RESULT_RESET; MainScreenTest shows the port going
		// back to 2121 after it.
		activity.findPreference("prefResetPrefs").getOnPreferenceClickListener().onPreferenceClick(null);
		assertTrue(activity.isFinishing());
		assertEquals(PrefsActivity.PREF_RESULT_RESET, shadowOf(activity).getResultCode());
	}

	@Test
	public void unreadableTreeKeepsTheFolder() {
		// A tree on an unknown volume is refused; the folder stays the external default and no
		// volume is recorded.
		assertFalse(PrefsActivity.AuthorizeActivityResult(open(), Activity.RESULT_OK, tree("0000-0000:x")));
		assertEquals(external, Prefs.getCustomFolder(app));
		assertEquals("", Prefs.getHomeDirUriVolume(app));
	}

	@Test
	public void secondVolumeAddsItsAppFolder() throws Exception {
		File second = new File(app.getFilesDir(), "second");
		// The wrapper reports a second external files folder next to the app's own.
		Context device = new ContextWrapper(app) {
			public File[] getExternalFilesDirs(String type) {
				return new File[] { getExternalFilesDir(type), second };
			}
		};
		// Reflection swaps FtpserverApp's static context so the screen sees the wrapper; the
		// finally block puts the app back so later tests do not inherit it.
		Field context = FtpserverApp.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(null, device);
		try {
			ListPreference homeDir = (ListPreference) open().findPreference("prefHomeDir");
			assertEquals(Arrays.asList("0", "1", "2", "3", "4"), Arrays.asList(homeDir.getEntryValues()));
			assertEquals(5, homeDir.getEntries().length);
		} finally {
			context.set(null, app);
		}
		// With the real app there is no secondary folder.
		assertNull(FileUtil.GetSecondaryPrivateDirectory(app));
		// Indexed by home dir value: 0 root, 1 external storage, 2 custom folder, 3 the app's
		// external files folder, 4 the second folder.
		String[] homes = { "/", external, Prefs.getCustomFolder(app), app.getExternalFilesDir(null).getPath(), second.getPath() };
		for (int value = 0; value < homes.length; value++) {
			Host.prefs("prefHomeDir", value);
			assertEquals(homes[value], Prefs.getHomeDir(device));
		}
	}

	@Test
	public void defaultsMatchTheScreen() {
		Object[] defaults = values();
		// Passing true writes the XML defaults even though defaults were applied before; equal
		// values before and after show the getters' fallbacks match the screen.
		PreferenceManager.setDefaultValues(app, R.xml.preference, true);
		assertEquals(Arrays.asList(defaults), Arrays.asList(values()));
		Host.prefs("prefEnergySave", true);
		// Energy save turns the lock setting to 0.
		assertEquals(0, Prefs.getLock(app));
	}

	private Object[] values() {
		return new Object[] { Prefs.getPort(app), Prefs.getPasivePort(app), Prefs.getInterfaces(app), Prefs.getUserName(app),
				Prefs.getUserPass(app), Prefs.getAnonymous(app), Prefs.getShowCredentials(app), Prefs.getHomeDir(app), Prefs.getReadonly(app),
				Prefs.getShowHidden(app), Prefs.getLock(app), Prefs.getForeground(app) };
	}
}
