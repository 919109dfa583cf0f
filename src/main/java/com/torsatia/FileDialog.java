package com.torsatia;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Folder picker. Extras in: START_PATH, CAN_SELECT_DIR (the current folder can be selected) and
 * SHOW_FOLDERS_ONLY. RESULT_PATH out with RESULT_OK: the selected folder or file, or the folder
 * just created.
 */
public class FileDialog extends ListActivity {
	public static final String START_PATH = "START_PATH";
	public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
	public static final String SHOW_FOLDERS_ONLY = "SHOW_FOLDERS_ONLY";
	public static final String RESULT_PATH = "RESULT_PATH";
	private static final String ITEM_KEY = "key";
	private static final String ITEM_IMAGE = "image";
	private static final String ROOT = "/";

	private final List<String> paths = new ArrayList<String>();
	private String currentPath = ROOT;
	private boolean showFoldersOnly;
	private EditText mFileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_main);
		mFileName = (EditText) findViewById(R.id.fdEditTextFile);
		showFoldersOnly = getIntent().getBooleanExtra(SHOW_FOLDERS_ONLY, false);

		View selectButton = findViewById(R.id.fdButtonSelect);
		selectButton.setEnabled(getIntent().getBooleanExtra(CAN_SELECT_DIR, false));
		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnPath(currentPath);
			}
		});
		findViewById(R.id.fdButtonNew).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCreate(true);
			}
		});
		findViewById(R.id.fdButtonCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCreate(false);
			}
		});
		findViewById(R.id.fdButtonCreate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File folder = new File(currentPath, mFileName.getText().toString());
				if (mFileName.length() > 0 && folder.mkdir())
					returnPath(folder.getPath());
				else
					Toast.makeText(FileDialog.this, R.string.cant_create_folder, Toast.LENGTH_LONG).show();
			}
		});

		String startPath = getIntent().getStringExtra(START_PATH);
		getDir(startPath != null ? startPath : ROOT);
	}

	/** Swaps the New / Select buttons for the new folder's name field and its buttons. */
	private void showCreate(boolean create) {
		findViewById(R.id.fdLinearLayoutCreate).setVisibility(create ? View.VISIBLE : View.GONE);
		findViewById(R.id.fdLinearLayoutSelect).setVisibility(create ? View.GONE : View.VISIBLE);
	}

	/** Lists the root and parent rows, then the folders, then the files unless folders only. */
	private void getDir(String dirPath) {
		currentPath = dirPath;
		paths.clear();
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		((TextView) findViewById(R.id.path)).setText(getText(R.string.location) + ": " + currentPath);
		if (!currentPath.equals(ROOT)) {
			addRow(rows, ROOT, ROOT, R.drawable.folder);
			addRow(rows, "../", new File(currentPath).getParent(), R.drawable.folder);
		}
		File[] files = new File(currentPath).listFiles();
		if (files == null) {
			Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_LONG).show();
			files = new File[0];
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory())
				addRow(rows, file.getName() + "/", file.getPath(), R.drawable.folder);
		}
		for (File file : files) {
			if (!file.isDirectory() && !showFoldersOnly)
				addRow(rows, file.getName(), file.getPath(), R.drawable.file);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.file_dialog_row,
				new String[] { ITEM_KEY, ITEM_IMAGE }, new int[] { R.id.fdrowtext, R.id.fdrowimage }));
	}

	private void addRow(List<HashMap<String, Object>> rows, String name, String path, int image) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put(ITEM_KEY, name);
		row.put(ITEM_IMAGE, image);
		rows.add(row);
		paths.add(path);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = new File(paths.get(position));
		if (!file.isDirectory())
			returnPath(file.getPath());
		else if (file.canRead())
			getDir(file.getPath());
		else
			Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_LONG).show();
	}

	private void returnPath(String path) {
		setResult(RESULT_OK, new Intent().putExtra(RESULT_PATH, path));
		finish();
	}
}
