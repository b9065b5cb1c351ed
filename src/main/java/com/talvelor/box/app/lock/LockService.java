/*
 * Keeps ScreenOnOffReceiver registered for as long as the service lives: onCreate registers it for
 * screen on and off, and onDestroy removes it. showCreate either starts the service or reaches the
 * running one. A lock value of 1 also starts LockViewActivity; any other value only keeps the
 * service running.
 */
package com.talvelor.box.app.lock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talvelor.box.app.lockscreen.LockViewActivity;
import com.talvelor.box.app.receivers.ScreenOnOffReceiver;

/**
 * Keeps ScreenOnOffReceiver registered while it runs: screen on and off reach no receiver in the
 * manifest. Started with 1, it also brings the lock screen up.
 */
public class LockService extends Service {

    /**
     * Intent extra holding the lock value; a missing extra reads as 0.
     */
    private static final String EXTRA_LOCK = "lock";
    private final ScreenOnOffReceiver screenReceiver = new ScreenOnOffReceiver();

    public static void showCreate(Context context, int lock) {
        context.startService(new Intent(context, LockService.class).putExtra(EXTRA_LOCK, lock));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a sticky restart delivers, is treated like lock 0.
        if (intent != null && intent.getIntExtra(EXTRA_LOCK, 0) == 1) {
            startActivity(new Intent(this, LockViewActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; after this, screen broadcasts reach no
        // receiver, as LockTest checks.
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
