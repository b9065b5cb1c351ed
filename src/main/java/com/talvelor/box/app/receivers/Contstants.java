/*
 * Holds broadcast action strings and a helper that sends the finish-all-activities broadcast;
 * IncomingCallReceiver calls it when a call starts ringing.
 */
package com.talvelor.box.app.receivers;

import android.content.Context;
import android.content.Intent;

public class Contstants {

    /** Broadcast action asking all activities to finish. */
    public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION =
            "com.talvelor.box.app.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";

    public static final String BROADCAST = "com.talvelor.box.app.ordered.BROADCAST";

    /**
     * Protected, so it is callable from classes in this package.
     */
    protected static void closeAllActivities(Context context) {
        Intent intent = new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
        context.sendBroadcast(intent);
    }
}
