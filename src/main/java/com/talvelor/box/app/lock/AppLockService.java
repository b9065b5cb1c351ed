/*
 * Polls on a Handler tied to the thread that creates the service. check runs and then reposts
 * itself after CHECK_INTERVAL, so one chain stays live. foregroundApp scans the last minute of
 * usage events for the latest MOVE_TO_FOREGROUND. onStartCommand restarts the chain and onDestroy
 * removes it, which is how start, stop and forceRestart control the polling from outside.
 */
package com.talvelor.box.app.lock;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.talvelor.box.app.R;
import com.talvelor.box.app.lockscreen.LockViewActivity;

/**
 * About once a second, looks up the app last moved to the foreground; when the owner hid it and
 * the owner is not validated, the lock screen comes up over it.
 */
public class AppLockService extends Service {

    private static final long CHECK_INTERVAL = 1000;
    /**
     * Only events from the last 60 000 ms are read. If no app came to the front in that minute,
     * foregroundApp returns null and nothing is locked.
     */
    private static final long EVENTS_WINDOW = 60 * 1000;

    private final Handler handler = new Handler();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            String app = foregroundApp();
            // Both checks read preferences afresh on each tick, so hiding an app or validating the
            // owner takes effect within one interval.
            if (app != null && PrefUtils.getLockedApps(AppLockService.this).contains(app)
                    && !new PrefUtils(AppLockService.this).getBoolean(R.string.pref_key_isvalidated, R.bool.def_false)) {
                // Started on every tick while the hidden app stays in front and the owner is not
                // validated. CLEAR_TOP removes activities above an existing lock screen in its
                // task.
                startActivity(new Intent(AppLockService.this, LockViewActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            // Reposted even after the lock screen starts, so the checks continue.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, AppLockService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AppLockService.class));
    }

    /**
     * Stopping runs onDestroy, which drops the posted check; starting then posts a fresh one.
     */
    public static void forceRestart(Context context) {
        stop(context);
        start(context);
    }

    private String foregroundApp() {
        UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - EVENTS_WINDOW, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String app = null;
        // Events arrive in time order, so the last match wins. For example, Clock at −2 s and then
        // Notes at −1 s yields Notes.
        while (events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                app = event.getPackageName();
            }
        }
        return app;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated start commands from running two chains side by side.
        handler.removeCallbacks(check);
        handler.post(check);
        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // delivers a null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
