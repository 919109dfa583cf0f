package com.torsatia.utilities;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Folders of the storage volumes, and the tree Uris that the document tree picker returns, whose
 * document ids read "volume:path".
 */
public class FileUtil {
	private static final String PRIMARY_VOLUME = "primary";

	/** The app's files folder on the second external volume, or null when there is none. */
	public static String GetSecondaryPrivateDirectory(Context ctx) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return null;
		File[] dirs = ctx.getExternalFilesDirs(null);
		return dirs.length > 1 && dirs[1] != null ? dirs[1].getAbsolutePath() : null;
	}

	public static String GetVolumeIdFromTreeUri(Uri treeUri) {
		return DocumentsContract.getTreeDocumentId(treeUri).split(":")[0];
	}

	public static boolean IsPrimaryVolume(Uri treeUri) {
		return PRIMARY_VOLUME.equals(GetVolumeIdFromTreeUri(treeUri));
	}

	/**
	 * The volume's folder plus the tree's document path. Throws IllegalArgumentException when the
	 * volume is not mounted.
	 */
	public static String GetFullPathFromTreeUri(Context ctx, Uri treeUri) {
		String[] id = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
		String volumePath = null;
		if (PRIMARY_VOLUME.equals(id[0])) {
			volumePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			StorageManager sm = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
			for (StorageVolume volume : sm.getStorageVolumes()) {
				if (id[0].equals(volume.getUuid()))
					volumePath = volume.getDirectory().getAbsolutePath();
			}
			if (volumePath == null)
				throw new IllegalArgumentException("No volume " + id[0]);
		}
		return id.length < 2 || id[1].length() == 0 ? volumePath : volumePath + "/" + id[1];
	}

	/** The persisted writable tree Uri whose folder is that path on that volume, or null. */
	public static Uri GetPersistedWriteUri(Context ctx, String path, String volume) {
		for (UriPermission permission : ctx.getContentResolver().getPersistedUriPermissions()) {
			Uri uri = permission.getUri();
			if (permission.isWritePermission() && GetVolumeIdFromTreeUri(uri).equals(volume)
					&& GetFullPathFromTreeUri(ctx, uri).equals(path))
				return uri;
		}
		return null;
	}
}
