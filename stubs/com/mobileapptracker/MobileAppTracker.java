/*
 * Keeps one shared instance from init, ignoring its arguments, and logs each call rather than
 * sending anything; getInstance gives null before init.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MobileAppTracker ad-attribution service, which no package registry serves:
 * it keeps the instance that init makes and logs what is measured instead of sending it.
 */
public class MobileAppTracker {

    private static final String TAG = "MobileAppTracker";
    private static MobileAppTracker instance;

    private MobileAppTracker() {
    }

    public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        if (instance == null) {
            instance = new MobileAppTracker();
        }
        return instance;
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    public void setGoogleAdvertisingId(String advertisingId, boolean limitAdTracking) {
        Log.i(TAG, "advertising id " + advertisingId + (limitAdTracking ? " (limited)" : ""));
    }

    public void setAndroidId(String androidId) {
        Log.i(TAG, "android id " + androidId);
    }

    public void setReferralSources(Activity activity) {
        Log.i(TAG, "referral sources of " + activity.getLocalClassName());
    }

    public void measureSession() {
        Log.i(TAG, "session");
    }

    public void measureEvent(MATEvent event) {
        Log.i(TAG, "event " + event);
    }
}
