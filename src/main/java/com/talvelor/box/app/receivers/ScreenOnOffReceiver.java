/*
 * Starts or stops app locking as the screen turns on or off, using timestamps and flags kept in
 * PrefUtils and shared with the other receivers.
 */
package com.talvelor.box.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvelor.box.app.R;
import com.talvelor.box.app.lock.AppLockService;
import com.talvelor.box.app.lock.PrefUtils;
import com.talvelor.box.app.lockscreen.LockViewActivity;

import java.util.Calendar;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Lockbox", "Starting service:" + intent.getAction());
        PrefUtils pUtils = new PrefUtils(context);
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            long time = pUtils.getLongOrZero(R.string.lastTimer);
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long duration = pUtils.getLongOrZero(R.string.delayLock);
            // A stored zero, including a missing value read as zero, is written back as an
            // explicit 0L.
            if (duration == 0) {
                pUtils.put(R.string.delayLock, 0L);
                pUtils.apply();
            }

            boolean isIncoming = pUtils.getBoolean(R.string.pref_incoming, R.bool.def_false);
            // Locks once the delay has passed: with lastTimer 10000, now 40000 and delayLock
            // 60000, 30000 is below 60000, so no lock unless the guest flag is set.
            if ((currentTime - time) >= duration || duration == 0 ||
                    pUtils.getBoolean(R.string.pref_key_is_guest_validated, R.bool.def_false)) {
                // During a call the flags are left untouched and no lock screen opens.
                if (isIncoming) {
                    return;
                }
                pUtils.put(R.string.pref_key_isvalidated, false);
                pUtils.put(R.string.pref_key_is_guest_validated, false);
                pUtils.put(R.string.pref_key_is_lock_activity_shown, false);
                pUtils.apply();

                // NEW_TASK is needed to start an activity from a receiver context.
                context.startActivity(new Intent(context, LockViewActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                AppLockService.start(context);
            }
        } else {
            // Any action other than screen-on clears both validation flags and stops the service.
            pUtils.put(R.string.pref_key_isvalidated, false);
            pUtils.put(R.string.pref_key_is_guest_validated, false);
            pUtils.apply();
            AppLockService.stop(context);
        }
    }
}
