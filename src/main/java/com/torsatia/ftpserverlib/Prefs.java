package com.torsatia.ftpserverlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.torsatia.utilities.FileUtil;
import com.torsatia.utilities.Net;

/**
 * The settings, read from the app's default SharedPreferences. The defaults here match the
 * android:defaultValue of each key in res/xml/preference.xml.
 */
public class Prefs {
	// Values of the home folder choices, the same folder in every home_dir_values* array.
	private static final int HOME_DIR_ROOT = 0;
	private static final int HOME_DIR_EXTERNAL = 1;
	private static final int HOME_DIR_CUSTOM = 2;
	private static final int HOME_DIR_APP = 3;
	private static final int HOME_DIR_SECONDARY_APP = 4;

	private static final String DEFAULT_PORT = "2121";
	private static final String DEFAULT_PASIVE_PORT = "2300-2399";
	private static final String DEFAULT_USER_NAME = "ftp";
	private static final String DEFAULT_USER_PASS = "ftp";
	private static final String DEFAULT_HOME_DIR = String.valueOf(HOME_DIR_EXTERNAL);
	private static final String DEFAULT_INTERFACES = String.valueOf(Net.INTERFACES_ALL);

	private static SharedPreferences get(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static int getPort(Context ctx) {
		return Integer.parseInt(get(ctx).getString("prefPort", DEFAULT_PORT));
	}

	public static String getPasivePort(Context ctx) {
		return get(ctx).getString("prefPasivePort", DEFAULT_PASIVE_PORT);
	}

	public static boolean getAnonymous(Context ctx) {
		return get(ctx).getBoolean("prefAnonymous", false);
	}

	public static String getUserName(Context ctx) {
		return get(ctx).getString("prefUserName", DEFAULT_USER_NAME);
	}

	public static String getUserPass(Context ctx) {
		return get(ctx).getString("prefUserPass", DEFAULT_USER_PASS);
	}

	private static int getHomeDirValue(Context ctx) {
		return Integer.parseInt(get(ctx).getString("prefHomeDir", DEFAULT_HOME_DIR));
	}

	/** The folder that the chosen home folder value stands for. */
	public static String getHomeDir(Context ctx) {
		switch (getHomeDirValue(ctx)) {
		case HOME_DIR_ROOT:
			return "/";
		case HOME_DIR_CUSTOM:
			return getCustomFolder(ctx);
		case HOME_DIR_APP:
			return ctx.getExternalFilesDir(null).getAbsolutePath();
		case HOME_DIR_SECONDARY_APP:
			return FileUtil.GetSecondaryPrivateDirectory(ctx);
		default:
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
	}

	public static boolean isHomeDirCustomDir(Context ctx) {
		return isHomeDirCustomDir(ctx, getHomeDirValue(ctx));
	}

	public static boolean isHomeDirCustomDir(Context ctx, int value) {
		return value == HOME_DIR_CUSTOM;
	}

	public static String getCustomFolder(Context ctx) {
		return get(ctx).getString("prefCustomFolder", Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public static void setCustomFolder(Context ctx, String folder) {
		get(ctx).edit().putString("prefCustomFolder", folder).commit();
	}

	/** The volume id of the tree Uri that the custom folder was picked through. */
	public static String getHomeDirUriVolume(Context ctx) {
		return get(ctx).getString("prefHomeDirUriVolume", "");
	}

	public static void setHomeDirUriVolume(Context ctx, String volume) {
		get(ctx).edit().putString("prefHomeDirUriVolume", volume).commit();
	}

	public static int getInterfaces(Context ctx) {
		return Integer.parseInt(get(ctx).getString("prefInterfaces", DEFAULT_INTERFACES));
	}

	public static boolean getReadonly(Context ctx) {
		return get(ctx).getBoolean("prefReadonly", false);
	}

	public static boolean getShowHidden(Context ctx) {
		return get(ctx).getBoolean("prefShowHidden", false);
	}

	/** The wake-lock level FTPService takes: 0, no lock, when energy saving is on. */
	public static int getLock(Context ctx) {
		return get(ctx).getBoolean("prefEnergySave", false) ? 0 : PowerManager.PARTIAL_WAKE_LOCK;
	}

	public static boolean getForeground(Context ctx) {
		return get(ctx).getBoolean("prefForeground", true);
	}

	public static boolean getShowCredentials(Context ctx) {
		return get(ctx).getBoolean("prefShowCredentials", true);
	}
}
