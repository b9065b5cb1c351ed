/*
 * Restarts the lock services in response to a package broadcast.
 */
package com.talvelor.box.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.talvelor.box.app.lock.AppLockService;
import com.talvelor.box.app.lock.LockService;

public class PackageReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e("lockbox", "incoming:" + intent.getAction());

        // Above Honeycomb the check passes for every broadcast; on older versions it passes only
        // when the intent's data names this app's own package.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB || context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
            LockService.showCreate(context, 1);
            AppLockService.forceRestart(context);
        }

    }
}
