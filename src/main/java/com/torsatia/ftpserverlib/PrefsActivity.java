/*
 * Preference screen that fills the home-directory list with the choices the device supports and
 * lets the user pick a custom folder. On Lollipop and later the picker is the system document-tree
 * picker; earlier it is FileDialog. The two picker results return to onActivityResult under
 * different request codes. A tree result goes through AuthorizeActivityResult, which persists the
 * grant and stores the folder path and volume in Prefs.
 */
package com.torsatia.ftpserverlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.torsatia.FileDialog;
import com.torsatia.utilities.FileUtil;

public class PrefsActivity extends  PreferenceActivity
{
	/**
	 * Each constant serves twice: as a result code returned to the caller, and as a request code
	 * for a picker (NONE for FileDialog, RESET for the document tree).
	 */
	public static final int PREF_RESULT_NONE = 1;
	public static final int PREF_RESULT_RESET = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);

        ListPreference listPref = (ListPreference) findPreference("prefHomeDir");

        // Offer the home directory choices the device supports
        String[] entries = null;
        String[] values = null;
        // Picks one matching entries/values array pair: the api19 pair when a secondary private
        // directory exists, else the api8 pair on Froyo and later, else the base pair.
        if(FileUtil.GetSecondaryPrivateDirectory(FtpserverApp.getAppContext()) != null)
        {
            entries = getResources().getStringArray(R.array.home_dir_api19);
            values = getResources().getStringArray(R.array.home_dir_values_api19);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            entries = getResources().getStringArray(R.array.home_dir_api8);
            values = getResources().getStringArray(R.array.home_dir_values_api8);
    	}
    	else
    	{
            entries = getResources().getStringArray(R.array.home_dir);
            values = getResources().getStringArray(R.array.home_dir_values);
    	}
        listPref.setEntries(entries);
        listPref.setEntryValues(values);
        listPref.setOnPreferenceChangeListener(onHomeDirChange);
		 Preference resetPref = findPreference("prefResetPrefs");
		 // Tells the calling activity to reset by returning PREF_RESULT_RESET, then closes; the
		 // reset itself is left to the caller.
		 resetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			 public boolean onPreferenceClick(Preference preference) 
			 {
                  Intent resultIntent = new Intent();
                  setResult(PREF_RESULT_RESET, resultIntent);
                  finish();
                  return false;
			               }
		 });
		 
         Preference customFolder = findPreference("prefCustomFolder");
         customFolder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
         {
             public boolean onPreferenceClick(Preference preference) 
             {
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                 {
                     Intent treeIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                     startActivityForResult(treeIntent, PREF_RESULT_RESET);
                 }
                 else
                 {
                     Intent dialogIntent = new Intent(getBaseContext(), FileDialog.class);
                     dialogIntent.putExtra("START_PATH", Prefs.getCustomFolder(FtpserverApp.getAppContext()));
                     dialogIntent.putExtra("CAN_SELECT_DIR", true);
                     dialogIntent.putExtra("SHOW_FOLDERS_ONLY", true);
                     startActivityForResult(dialogIntent, PREF_RESULT_NONE);
                 }
                 return false;
             }
         });
         // The summary shows the stored path. The entry is enabled only while the home-directory
         // setting selects the custom folder.
         String currentCustomFolder = Prefs.getCustomFolder(FtpserverApp.getAppContext());
         customFolder.setSummary(currentCustomFolder);
         customFolder.setEnabled(Prefs.isHomeDirCustomDir(FtpserverApp.getAppContext()));
     }
	 
	 private Preference.OnPreferenceChangeListener onHomeDirChange = new Preference.OnPreferenceChangeListener() 
	 {
         // newValue is the entry value string, parsed to an int. Picking the custom folder enables
         // its entry and, on Lollipop and later, opens the tree picker at once. Parse failures are
         // swallowed. Returning true always accepts the change.
         public boolean onPreferenceChange(Preference preference, Object newValue) 
         {
	        	try
	        	{
	                 Preference pref = findPreference("prefCustomFolder");
                     pref.setEnabled(Prefs.isHomeDirCustomDir(FtpserverApp.getAppContext(),Integer.valueOf(newValue.toString())));
                     if(Prefs.isHomeDirCustomDir(FtpserverApp.getAppContext(),Integer.valueOf(newValue.toString()))  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                     {
                         Intent treeIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                         startActivityForResult(treeIntent, PREF_RESULT_RESET);
                     }
	        	}
	        	catch(Exception e)
	        	{
	        	}
                 return true;
             }
     };
	 	 
	 @Override
	 public synchronized void onActivityResult(final int requestCode, int resultCode, final Intent data) 
	 {
         if(requestCode == PREF_RESULT_NONE)
         {
        	 if (resultCode == Activity.RESULT_OK) 
        	 {
        		 // FileDialog's path is stored as-is, with no URI grant, because this branch
        		 // serves only the direct-path picker.
        		 String filePath = data.getStringExtra("RESULT_PATH");
        		 Prefs.setCustomFolder(FtpserverApp.getAppContext(), filePath);

                 Preference customFolder = findPreference("prefCustomFolder");
                 customFolder.setSummary(filePath);
             }
         }
         else if(requestCode == PREF_RESULT_RESET)
         {
             // The summary is refreshed only when the grant and path lookup succeeded.
             if(AuthorizeActivityResult(PrefsActivity.this, resultCode, data))
             {
                 String folder = Prefs.getCustomFolder(FtpserverApp.getAppContext());
                 Preference customFolder = findPreference("prefCustomFolder");
                 customFolder.setSummary(folder);
             }
         }
	 }

    /**
     * Returns false when the picker was cancelled or when the grant or the path lookup failed; the
     * custom folder then stays as it was.
     */
    public static  boolean AuthorizeActivityResult(Activity caller, int resultCode, final Intent data)
    {
        boolean retValue = false;

        if(resultCode == Activity.RESULT_OK)
        {
            String path;
            Uri treeUri = data.getData();
            try
            {
                // Since & binds tighter than |, this keeps only the read and write grant bits the
                // picker set.
                caller.getContentResolver().takePersistableUriPermission(treeUri,  data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION  | data.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                path = FileUtil.GetFullPathFromTreeUri(FtpserverApp.getAppContext(), treeUri);
            }
            catch (Exception e)
            {
                return false;
            }
            // The path is saved before the volume lookup; if that lookup fails, the folder is
            // reset to "/" and the method still returns true.
            Prefs.setCustomFolder(FtpserverApp.getAppContext(), path);
            try
            {
                String currentVolume = FileUtil.GetVolumeIdFromTreeUri(treeUri);
                Prefs.setHomeDirUriVolume(FtpserverApp.getAppContext(), currentVolume);
            }
            catch (Exception e)
            {
                Prefs.setCustomFolder(FtpserverApp.getAppContext(), "/");
            }
            retValue = true;
        }
        return retValue;
    }
}
