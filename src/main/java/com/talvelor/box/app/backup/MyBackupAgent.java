/*
 * Backup agent that hands the app's default shared preferences file to Android key/value backup
 * through a single SharedPreferencesBackupHelper. onCreate registers the helper. onBackup and
 * onRestore only log, then delegate to BackupAgentHelper, which runs every registered helper.
 */
package com.talvelor.box.app.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.talvelor.box.app.utils;

import java.io.IOException;

public class MyBackupAgent extends BackupAgentHelper {
	static final String HIGH_SCORES_FILENAME = "appdata";

	// A key to uniquely identify the set of backup data
	static final String PREFS_BACKUP_KEY = "myPrefs";

	// Allocate a helper and add it to the backup agent
	@Override
	public void onCreate() {
		Log.w(utils.tag, "ON BackUP onCreate");
		// <package>_preferences is the file that PreferenceManager.getDefaultSharedPreferences
		// uses, so this covers the defaultPrefs the screens read.
		String fileP = getPackageName() + "_preferences";
		SharedPreferencesBackupHelper prefHelper = new SharedPreferencesBackupHelper(this, fileP);
		// Restore matches data to helpers by this key, so changing it would leave earlier backups
		// unrestored.
		addHelper(PREFS_BACKUP_KEY, prefHelper);
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
						 ParcelFileDescriptor newState) throws IOException {
		Log.w(utils.tag, "ON BackUP");
		super.onBackup(oldState, data, newState);
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
			throws IOException {
		Log.w(utils.tag, "ON Restore");
		super.onRestore(data, appVersionCode, newState);
	}
}
