/*
 * On any broadcast, clears the validated flag, sets the guest-validated flag and starts
 * AppLockService; the guest flag makes ScreenOnOffReceiver lock on the next screen-on regardless
 * of the delay.
 */
package com.talvelor.box.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvelor.box.app.R;
import com.talvelor.box.app.lock.AppLockService;
import com.talvelor.box.app.lock.PrefUtils;

public class NoticeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        new PrefUtils(context)
                .prefs()
                .edit()
                .putBoolean(context.getString(R.string.pref_key_isvalidated), false)
                .putBoolean(context.getString(R.string.pref_key_is_guest_validated), true)
                .apply();
        AppLockService.start(context);
    }
}
