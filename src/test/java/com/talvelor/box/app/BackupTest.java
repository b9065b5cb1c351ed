/*
 * Checks that MyBackupAgent backs up and restores the default shared preferences file, named after
 * the package with _preferences. The native file copying in FileBackupHelperBase is shadowed to
 * record each file name instead. The test compares the record with exactly one backup followed by
 * one restore of that file.
 */
package com.talvelor.box.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.ParcelFileDescriptor;

import com.talvelor.box.app.backup.MyBackupAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupTest.NativeFileBackup.class)
public class BackupTest {

    /** The device's native file backup, which Robolectric leaves empty: notes the files it is given. */
    @Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
    public static class NativeFileBackup {
        /**
         * Shared by both shadowed methods and filled in call order; nothing clears it between
         * tests.
         */
        static final List<String> files = new ArrayList<>();

        @Implementation
        protected static int performBackup_native(FileDescriptor oldState, long data, FileDescriptor newState,
                                                  String[] paths, String[] keys) {
            // Only the first path is noted, since a single preferences file is expected. Returning
            // 0 reports success to the helper.
            files.add("backup " + new File(paths[0]).getName());
            return 0;
        }

        @Implementation
        protected static int writeFile_native(long ptr, String path, long reader) {
            // Records the file a restore would write, without writing it.
            files.add("restore " + new File(path).getName());
            return 0;
        }
    }

    @Test
    public void backsUpAndRestoresTheDefaultPreferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyBackupAgent agent = BackupAgentController.of(new MyBackupAgent()).create().get();
        // One state file serves as both old and new state; its contents are never checked.
        ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(app.getCacheDir(), "state"),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        String prefs = app.getPackageName() + "_preferences";

        // A null old state asks for a full backup.
        agent.onBackup(null, BackupDataOutputFactory.newInstance(), state);
        agent.onRestore(BackupDataInputBuilder.newBuilder()
                .addEntity(BackupDataEntity.create("myPrefs:" + prefs, new byte[] {0})).build(), 1, state);
        // Backup must be recorded first, then restore, each naming the same .xml file.
        assertEquals("[backup " + prefs + ".xml, restore " + prefs + ".xml]", NativeFileBackup.files.toString());
    }
}
