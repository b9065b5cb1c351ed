/*
 * Tracks phone-call state in the pref_incoming flag: ringing sets it and closes activities through
 * a broadcast, idle clears it and brings the lock services back; ScreenOnOffReceiver skips locking
 * while the flag is set.
 */
package com.talvelor.box.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talvelor.box.app.R;
import com.talvelor.box.app.lock.AppLockService;
import com.talvelor.box.app.lock.LockService;
import com.talvelor.box.app.lock.PrefUtils;

public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null ||
                    intent.getExtras() == null ||
                    !intent.getExtras().containsKey(TelephonyManager.EXTRA_STATE)) {
                return;
            }
            String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            Log.e("lockbox", "incoming:" + state);

            // Ringing is matched ignoring case but idle exactly; any other state, such as
            // off-hook, changes nothing.
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                new PrefUtils(context).put(R.string.pref_incoming, true).apply();
                Contstants.closeAllActivities(context);
            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                new PrefUtils(context).put(R.string.pref_incoming, false).apply();
                LockService.showCreate(context, 1);
                AppLockService.forceRestart(context);
            }

        } catch (Exception e) {
            // Failures are printed and swallowed so exceptions do not escape onReceive.
            e.printStackTrace();
        }
    }
}
