/*
 * Robolectric tests of locking. They cover first start and later unlocks in LockViewActivity,
 * phone state changes, package changes, screen on and off through LockService's receiver, and
 * AppLockService's polling. Helpers read back the next started activity or service from the
 * application shadow, each call consuming one entry. Broadcasts are followed by idling the main
 * looper so receivers run before the asserts. shared is the app-named file holding the password
 * and hidden set, while the validation flags live in the default preferences read through
 * PrefUtils.
 */
package com.talvelor.box.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.talvelor.box.app.admin.Admin;
import com.talvelor.box.app.admin.HideAppsList;
import com.talvelor.box.app.lock.AppLockService;
import com.talvelor.box.app.lock.LockService;
import com.talvelor.box.app.lock.PrefUtils;
import com.talvelor.box.app.lockscreen.LockViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences shared = app.getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE);

    /**
     * first_time decides whether the typed password is stored as the owner's.
     */
    private LockViewActivity lockScreen(boolean firstTime) {
        Intent intent = new Intent(app, LockViewActivity.class).putExtra("first_time", firstTime);
        return Robolectric.buildActivity(LockViewActivity.class, intent).setup().get();
    }

    /**
     * Types the password, presses unlock, and returns the class started next, or null when nothing
     * started.
     */
    private String unlock(LockViewActivity lock, String password) {
        ((EditText) lock.findViewById(R.id.et_password)).setText(password);
        lock.unlock(null);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * An unset key reads as R.bool.def_false.
     */
    private boolean pref(int key) {
        return new PrefUtils(app).getBoolean(key, R.bool.def_false);
    }

    private String nextService() {
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receivers.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartSetsTheOwnersPasswordAndOpensAdmin() {
        LockViewActivity lock = lockScreen(true);
        // The lock screen's own onCreate starts LockService.
        assertEquals(LockService.class.getName(), nextService());
        // On first start the typed password is stored and then matches itself, so Admin opens and
        // the log-in marker is saved.
        assertEquals(Admin.class.getName(), unlock(lock, "secret"));
        assertEquals("secret", shared.getString(Welcome.new_key, ""));
        assertEquals("log_in", shared.getString(Welcome.pass_key, ""));
        assertTrue(pref(R.string.pref_key_isvalidated));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void ownerOpensAdminAnyOtherPasswordOpensUser() {
        shared.edit().putString(Welcome.new_key, "secret").apply();
        // Empty input is refused: nothing starts and the toast text is shown.
        assertNull(unlock(lockScreen(false), ""));
        assertEquals("Enter valid Password!", ShadowToast.getTextOfLatestToast());

        // A wrong password is not an error. It opens the guest home and sets only guest
        // validation, leaving the stored password unchanged.
        assertEquals(User.class.getName(), unlock(lockScreen(false), "guess"));
        assertTrue(pref(R.string.pref_key_is_guest_validated));
        assertFalse(pref(R.string.pref_key_isvalidated));
        assertEquals("secret", shared.getString(Welcome.new_key, ""));

        // The stored password now sets owner validation and opens Admin.
        assertEquals(Admin.class.getName(), unlock(lockScreen(false), "secret"));
        assertTrue(pref(R.string.pref_key_isvalidated));
    }

    @Test
    public void ringingClosesTheLockScreenAndIdleRelocks() {
        LockViewActivity lock = lockScreen(false);
        // Drops the LockService start from onCreate, so later checks see only starts caused by the
        // calls.
        shadowOf(app).clearStartedServices();
        // A ringing call should set pref_incoming and close the lock screen.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(pref(R.string.pref_incoming));
        assertTrue(lock.isFinishing());

        // Returning to idle clears pref_incoming and starts a service. Its intent is replayed
        // below to see what it asks for.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertFalse(pref(R.string.pref_incoming));
        Intent relock = shadowOf(app).getNextStartedService();
        // Replaying that intent into a new LockService starts LockViewActivity, showing that it
        // carried lock 1. The recorded stop and start of AppLockService are the pair forceRestart
        // issues.
        Robolectric.buildService(LockService.class, relock).create().startCommand(0, 1);
        assertEquals(LockViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(AppLockService.class.getName(), nextService());
    }

    @Test
    public void packageChangesRelock() throws Exception {
        // Robolectric drops the manifest's data scheme when it registers receivers: deliver as the
        // system does, to the receiver the manifest resolves.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Phone.NOTES));
        // Takes the first receiver the manifest resolves for a package-added intent with a
        // package: data URI, and calls it directly.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        // A package change must start LockService with a relock, then stop and start
        // AppLockService again.
        assertEquals(LockService.class.getName(), nextService());
        assertEquals(AppLockService.class.getName(), nextService());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void screenOnRelocksAsTheRulesSayAndScreenOffClearsValidation() {
        // Creating the service registers ScreenOnOffReceiver, which every screen broadcast below
        // depends on.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        PrefUtils prefs = new PrefUtils(app);

        // Locked a moment ago with a minute's delay: only guest validation relocks.
        prefs.put(R.string.lastTimer, System.currentTimeMillis()).put(R.string.delayLock, 60000L)
                .put(R.string.pref_key_isvalidated, true).apply();
        // lastTimer is now and delayLock is 60 000 ms, so screen on starts no lock screen and the
        // owner's flag is kept.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(pref(R.string.pref_key_isvalidated));

        // While a call rings the lock screen stays away.
        prefs.put(R.string.pref_key_is_guest_validated, true).put(R.string.pref_incoming, true).apply();
        // pref_incoming set to true holds back the lock screen, even with guest validation set.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs.put(R.string.pref_incoming, false).apply();
        // With the call over, guest validation forces the relock.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The relock starts the lock screen, starts AppLockService, and clears both flags.
        assertEquals(LockViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppLockService.class.getName(), nextService());
        assertFalse(pref(R.string.pref_key_isvalidated));
        assertFalse(pref(R.string.pref_key_is_guest_validated));

        prefs.put(R.string.pref_key_isvalidated, true).apply();
        // Screen off clears owner validation and stops AppLockService.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(pref(R.string.pref_key_isvalidated));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Once the service is gone, the screen reaches no receiver.
        service.destroy();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hiddenAppInFrontBringsTheLockScreenUnlessTheOwnerIsValidated() {
        // Notes is hidden; Clock is not.
        shared.edit().putStringSet(HideAppsList.apps_list_user11, Collections.singleton(Phone.NOTES)).apply();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A Clock foreground event 2 s ago is the latest one, so the first tick finds nothing to
        // lock.
        shadowOf(usage).addEvent(Phone.CLOCK, System.currentTimeMillis() - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // startCommand posts the first check, and idling runs it once.
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the owner validated, the Notes event 1 s ago is now the latest, yet the tick one
        // second later still starts nothing.
        new PrefUtils(app).put(R.string.pref_key_isvalidated, true).apply();
        shadowOf(usage).addEvent(Phone.NOTES, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clearing the flag lets the following tick start the lock screen over Notes.
        new PrefUtils(app).put(R.string.pref_key_isvalidated, false).apply();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(LockViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Destroying the service removes the posted check, so another second passes with nothing
        // started.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
