/*
 * Robolectric tests of Welcome. On a first start with nothing stored, it opens LockViewActivity
 * with first_time set, stores the install time, asks for one backup and finishes. Once
 * Welcome.pass_key is stored, it stays open and checks the typed password against Welcome.new_key.
 * Each test writes its preferences before starting the screen.
 */
package com.talvelor.box.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.talvelor.box.app.lockscreen.LockViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Welcome start() {
        return Robolectric.buildActivity(Welcome.class).setup().get();
    }

    @Test
    public void firstStartSetsUpThePasswordAndLaterStartsAskForIt() {
        Welcome welcome = start();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LockViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("first_time", false));
        assertTrue(welcome.isFinishing());
        // The default of 0 makes a missing value fail the check below.
        long installed = PreferenceManager.getDefaultSharedPreferences(app).getLong("timeOfInstall", 0);
        assertTrue(installed > 0);
        // getDataChangedCount counts BackupManager.dataChanged calls, so 1 means a single backup
        // request.
        assertEquals(1, shadowOf(new BackupManager(app)).getDataChangedCount());

        // apply updates the in-memory preferences at once, so the next start already reads this
        // value.
        app.getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE).edit().putString(Welcome.pass_key, "log_in").apply();
        welcome = start();
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The install time is kept, and no second backup is asked for.
        assertEquals(installed, PreferenceManager.getDefaultSharedPreferences(app).getLong("timeOfInstall", 0));
        assertEquals(1, shadowOf(new BackupManager(app)).getDataChangedCount());
    }

    @Test
    public void passwordOpensLockScreenOrGuestHome() {
        app.getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE).edit()
                .putString(Welcome.pass_key, "log_in").putString(Welcome.new_key, "owner").apply();
        Welcome welcome = start();
        EditText password = welcome.findViewById(R.id.et_password);

        // An empty field shows a toast and starts nothing.
        welcome.findViewById(R.id.b_welcome).performClick();
        assertEquals("Enter valid Password!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The stored new_key value opens the lock screen; any other text opens the guest home and
        // clears the field.
        password.setText("owner");
        welcome.findViewById(R.id.b_welcome).performClick();
        assertEquals(LockViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        password.setText("guess");
        welcome.findViewById(R.id.b_welcome).performClick();
        assertEquals(User.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", password.getText().toString());

        // Broadcasts are delivered through the main looper, so it is idled before the started
        // activity is read; the receiver of this unlock event starts Welcome again.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Welcome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
