/*
 * Only logs the id; nothing is reported.
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crittercism crash-reporting service, which needs an account: the served
 * library throws on the placeholder app id the app passes, so this one only logs the start.
 */
public class Crittercism {

    public static void initialize(Context context, String appId) {
        Log.i("Crittercism", "crash reporting not sent for " + appId);
    }
}
