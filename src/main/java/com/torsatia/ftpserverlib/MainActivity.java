package com.torsatia.ftpserverlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsatia.utilities.CustomResultReceiver;

import org.taptwo.android.widget.ViewFlow;

/**
 * The main screen: its server page starts and stops FTPService and shows what the service keeps.
 * The subclass builds the pages into viewFlow, then calls postOnCreate.
 */
public abstract class MainActivity extends Activity implements CustomResultReceiver.Receiver {
	private static final int REQUEST_PREFS = 0;
	private static final int REQUEST_AUTHORIZE = 1;

	protected ViewFlow viewFlow;
	private CustomResultReceiver mReceiver;
	private ImageView image;
	private TextView state;
	private TextView details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new CustomResultReceiver(new Handler(), this);
	}

	protected void postOnCreate(Bundle savedInstanceState) {
		image = (ImageView) viewFlow.findViewById(R.id.imageView1);
		state = (TextView) viewFlow.findViewById(R.id.textView2);
		details = (TextView) viewFlow.findViewById(R.id.textView3);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FTPService.getServer() == null) {
					startServer();
				} else {
					stopService(new Intent(MainActivity.this, FTPService.class));
					showState(false);
				}
			}
		});
		if (getIntent().getBooleanExtra("startFromWidgetError", false))
			showError(R.string.errorRunServer);
	}

	/** The action that asks the app's widget receiver to refresh its widgets. */
	protected abstract String getUpdateWidgetAction();

	@Override
	protected void onResume() {
		super.onResume();
		showState(FTPService.getServer() != null);
	}

	/** A folder off external storage needs its tree Uri granted before the server can serve it. */
	private void startServer() {
		try {
			Helper.TreeUriNeeded treeUri = Helper.IsUriNeeded(this);
			if (treeUri.uriNeeded && treeUri.uri == null)
				startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_AUTHORIZE);
			else if (!Helper.StartService(this, getClass(), mReceiver, getUpdateWidgetAction(), false))
				showError(R.string.notConnect);
		} catch (Exception e) {
			showError(R.string.errorRunServer);
		}
	}

	public void onReceiveResult(int resultCode, Bundle resultData) {
		if (resultCode != FTPService.RESULT_STARTED)
			showError(R.string.errorRunServer);
		showState(resultCode == FTPService.RESULT_STARTED);
	}

	private void showState(boolean running) {
		image.setImageResource(running ? R.drawable.on : R.drawable.off);
		state.setText(running ? R.string.str_stop : R.string.str_start);
		details.setText(running ? FTPService.getData() : "");
	}

	private void showError(int message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_preference) {
			startActivityForResult(new Intent(this, PrefsActivity.class), REQUEST_PREFS);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PREFS && resultCode == PrefsActivity.PREF_RESULT_RESET)
			PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit();
		else if (requestCode == REQUEST_AUTHORIZE && PrefsActivity.AuthorizeActivityResult(this, resultCode, data))
			startServer();
	}
}
