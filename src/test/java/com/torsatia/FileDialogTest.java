/*
 * Runs the FileDialog activity under Robolectric against a small tree in the app's files folder:
 * folders a and b and a file f.txt. Tests read the shown rows through the list adapter, move
 * between folders by clicking rows, make folders through the New and Create buttons, and check the
 * result intent and any toast. The open helper rebuilds the tree each time, so both tests start
 * from the same contents.
 */
package com.torsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File start = new File(app.getFilesDir(), "pick");

	private FileDialog open(String path, boolean foldersOnly) throws Exception {
		// b is made before a, so the expected order a/, b/ does not simply follow creation order.
		new File(start, "b").mkdirs();
		new File(start, "a").mkdirs();
		new File(start, "f.txt").createNewFile();
		return Robolectric.buildActivity(FileDialog.class, new Intent(app, FileDialog.class).putExtra("START_PATH", path)
				.putExtra("CAN_SELECT_DIR", true).putExtra("SHOW_FOLDERS_ONLY", foldersOnly)).setup().get();
	}

	/**
	 * Each adapter item is a Map whose "key" entry is the row's label, for example "/", "../" or
	 * "a/".
	 */
	private List<Object> rows(FileDialog dialog) {
		List<Object> rows = new ArrayList<Object>();
		ListAdapter adapter = dialog.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(((Map<?, ?>) adapter.getItem(i)).get("key"));
		return rows;
	}

	private void create(FileDialog dialog, String name) {
		dialog.findViewById(R.id.fdButtonNew).performClick();
		// The name field must be on screen after New, or the text set next would not reach the
		// dialog through a visible field.
		assertTrue(dialog.findViewById(R.id.fdEditTextFile).isShown());
		((EditText) dialog.findViewById(R.id.fdEditTextFile)).setText(name);
		dialog.findViewById(R.id.fdButtonCreate).performClick();
	}

	@Test
	public void entersAFolderAndCreatesOneInIt() throws Exception {
		FileDialog dialog = open(start.getPath(), true);
		// With folders only, f.txt is left out; the "/" and "../" rows come first, so row 2 is
		// "a/".
		assertEquals(Arrays.asList("/", "../", "a/", "b/"), rows(dialog));
		shadowOf(dialog.getListView()).performItemClick(2);
		assertEquals("Location: " + start + "/a", ((TextView) dialog.findViewById(R.id.path)).getText().toString());
		assertEquals(Arrays.asList("/", "../"), rows(dialog));
		create(dialog, "new");
		assertTrue(new File(start, "a/new").isDirectory());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals(start + "/a/new", shadowOf(dialog).getResultIntent().getStringExtra("RESULT_PATH"));
	}

	@Test
	public void goesUpSelectsAndReportsFailures() throws Exception {
		FileDialog dialog = open(start.getPath() + "/a", false);
		// Starting inside a, row 1 is "../", which moves up to start; files now show, so f.txt
		// appears last.
		shadowOf(dialog.getListView()).performItemClick(1);
		assertEquals(Arrays.asList("/", "../", "a/", "b/", "f.txt"), rows(dialog));
		// A folder named b already exists in start, so creating it fails with the
		// cant_create_folder toast.
		create(dialog, "b");
		assertEquals(app.getString(R.string.cant_create_folder), ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.fdButtonCancel).performClick();
		// After Cancel, Select returns the folder now shown, which is start.
		dialog.findViewById(R.id.fdButtonSelect).performClick();
		assertEquals(start.getPath(), shadowOf(dialog).getResultIntent().getStringExtra("RESULT_PATH"));

		// A start path that does not exist shows cant_read_folder instead of a list.
		open(start.getPath() + "/none", true);
		assertEquals(app.getString(R.string.cant_read_folder), ShadowToast.getTextOfLatestToast());
	}
}
