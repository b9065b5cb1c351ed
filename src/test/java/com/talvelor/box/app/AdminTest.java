/*
 * Robolectric tests of the owner and guest screens. They cover Admin's usage-access prompt, the
 * two buttons of UserStatsActivity, hiding and clearing apps in HideAppsList and the effect on
 * AppsListActivity, and what happens when Admin stops or the screen goes off. setUp calls
 * Phone.install before each test and makes paused AsyncTasks run inline, so lists load during
 * setup unless a test swaps the executor again. Started activities and services are read back
 * through the application shadow.
 */
package com.talvelor.box.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.mobileapptracker.MobileAppTracker;
import com.talvelor.box.app.admin.Admin;
import com.talvelor.box.app.admin.HideAppsList;
import com.talvelor.box.app.lock.AppLockService;
import com.talvelor.box.app.lock.PrefUtils;
import com.talvelor.box.app.lock.UserStatsActivity;
import com.talvelor.box.app.lockscreen.LockViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Every activity and preference in these tests shares this application, so state written in
     * one step is seen by the next within a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Phone.install(app);
        // Runs AsyncTask background work at once on the calling thread; results posted back to the
        // main thread still wait until the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Pops the next recorded start, so each call consumes one; it returns null once none remain.
     */
    private String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void adminAsksForUsageAccessOnlyWithoutItAndOpensHideApps() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With the usage-stats op at MODE_DEFAULT, creating Admin is expected to start
        // UserStatsActivity for a result.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        Admin admin = Robolectric.buildActivity(Admin.class).setup().get();
        assertEquals(UserStatsActivity.class.getName(),
                shadowOf(admin).getNextStartedActivityForResult().intent.getComponent().getClassName());
        admin.showHideApps(null);
        assertEquals(HideAppsList.class.getName(), nextActivity());

        // Once the op is allowed and earlier starts are cleared, a fresh Admin must start nothing.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(Admin.class).setup();
        assertNull(nextActivity());
    }

    @Test
    public void usageAccessAgreeOpensSettingsAndCloseReturnsOk() {
        UserStatsActivity stats = Robolectric.buildActivity(UserStatsActivity.class).setup().get();
        // Agree should open the usage access settings and leave the prompt screen open. Idling the
        // main looper lets the click's posted work run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(stats.isFinishing());

        stats = Robolectric.buildActivity(UserStatsActivity.class).setup().get();
        // Close instead finishes the prompt with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(stats).getResultCode());
        assertTrue(stats.isFinishing());
    }

    @Test
    public void longPressHidesAnAppFromTheGuestAndClearAllForgetsIt() {
        MobileAppTracker.init(app, "id", "key");
        HideAppsList hide = Robolectric.buildActivity(HideAppsList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) hide.findViewById(R.id.listview);
        // Found by label rather than by a fixed position, since the list is sorted by name. It
        // stays −1 when no Notes row exists, and getView then fails.
        int notes = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (((Hide_Data) list.getItemAtPosition(i)).getName().equals("Notes")) {
                notes = i;
            }
        }
        // The row is built straight from the adapter, so its long-press listener is the one
        // ListViewAdapter set.
        View row = list.getAdapter().getView(notes, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.hidden).getVisibility());
        // The long press flips locked and saves Phone.NOTES to the hidden set at once, before any
        // redraw.
        row.performLongClick();
        assertTrue(PrefUtils.getLockedApps(app).contains(Phone.NOTES));
        // A second getView at the same position shows the mark, because the shared item now has
        // locked set.
        assertEquals(View.VISIBLE, list.getAdapter().getView(notes, null, list).findViewById(R.id.hidden).getVisibility());
        // guestApps builds a new AppsListActivity on each call, so it reads the set just saved:
        // Notes drops out while Clock stays.
        assertFalse(guestApps().contains("Notes"));
        assertTrue(guestApps().contains("Clock"));

        // A hidden app is marked when the list opens again.
        hide = Robolectric.buildActivity(HideAppsList.class).setup().get();
        // A new HideAppsList loads its items afresh, so the mark must come from the stored set
        // rather than from the earlier items.
        list = (ListView) hide.findViewById(R.id.listview);
        // Same index as before, since the sorted order does not depend on the mark.
        assertTrue(((Hide_Data) list.getItemAtPosition(notes)).locked);

        // Clear_all must empty the stored set and unmark the open list's items, after which the
        // guest sees Notes again.
        hide.Clear_all(null);
        assertTrue(PrefUtils.getLockedApps(app).isEmpty());
        assertFalse(((Hide_Data) list.getItemAtPosition(notes)).locked);
        assertTrue(guestApps().contains("Notes"));
    }

    @Test
    public void loadedAppsReachTheListOnlyWithItsNotification() {
        // Background work is collected instead of run, so the test decides when the loading task
        // executes.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ListView list = (ListView) Robolectric.buildActivity(HideAppsList.class).setup().get().findViewById(R.id.listview);
        background.get(0).run();
        // The loaded apps reach the adapter only on the main thread, together with the notification.
        assertEquals(0, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the list shows every launcher app the test environment provides, six in
        // all.
        assertEquals(6, list.getCount());
    }

    /**
     * Joins the labels of a newly created guest list, one per line, for the substring checks
     * above.
     */
    private String guestApps() {
        ListView list = (ListView) Robolectric.buildActivity(AppsListActivity.class).setup().get().findViewById(R.id.listview);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            labels.append(list.getItemAtPosition(i)).append('\n');
        }
        return labels.toString();
    }

    @Test
    public void guestListOpensTheTappedApp() {
        ListView list = (ListView) Robolectric.buildActivity(AppsListActivity.class).setup().get().findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            if ("Clock".equals(list.getItemAtPosition(i).toString())) {
                // Clicking by position makes the listener read the apps entry built alongside that
                // label, so the started intent names the Clock package.
                list.performItemClick(null, i, i);
            }
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Phone.CLOCK, opened.getComponent().getPackageName());
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void leavingAdminIsSwallowedUnderABaseScreenElseGuestValidated() {
        PrefUtils prefs = new PrefUtils(app);
        // The owner is validated before Admin is left.
        prefs.put(R.string.pref_key_isvalidated, true).apply();
        ActivityController<Admin> admin = Robolectric.buildActivity(Admin.class).setup();
        // With LockViewActivity resumed over Admin, the stop broadcast is expected to be
        // swallowed.
        ActivityController<LockViewActivity> lock = Robolectric.buildActivity(LockViewActivity.class).setup();
        // Clears services started during setup, such as LockService from the lock screen, so only
        // starts caused by the stop are seen.
        shadowOf(app).clearStartedServices();
        admin.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Swallowed: owner validation survives and no service starts.
        assertTrue(prefs.getBoolean(R.string.pref_key_isvalidated, R.bool.def_false));
        assertNull(shadowOf(app).getNextStartedService());

        // Pausing the lock screen leaves no Base screen in front, so a second Admin's stop reaches
        // NoticeReceiver.
        lock.pause();
        Robolectric.buildActivity(Admin.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // That path clears owner validation, sets guest validation and starts AppLockService.
        assertFalse(prefs.getBoolean(R.string.pref_key_isvalidated, R.bool.def_false));
        assertTrue(prefs.getBoolean(R.string.pref_key_is_guest_validated, R.bool.def_false));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenOffRelocksAdmin() {
        // Admin's setup must have started LockService, since only its registered receiver hears
        // screen off.
        Admin admin = Robolectric.buildActivity(Admin.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen off is expected to bring up the lock screen and finish Admin.
        assertEquals(LockViewActivity.class.getName(), nextActivity());
        assertTrue(admin.isFinishing());
    }
}
