/*
 * Base for special permissions granted in the system settings. Subclasses supply the settings
 * intent and an icon, and newInstance maps a permission code to its subclass.
 */
package com.talvelor.box.app.permissions;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

/** A special permission the user grants in the system settings. */
public abstract class Permission {

    public static final int PERMISSION_USAGE_STATS = 1;

    @NonNull protected final Context mContext;

    protected Permission(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    public static Permission newInstance(@NonNull Context context, int permission) {
        if (permission == PERMISSION_USAGE_STATS) {
            return new PermissionUsageStats(context);
        }
        // Only PERMISSION_USAGE_STATS is known; any other code throws rather than returning null,
        // keeping the NonNull contract.
        throw new IllegalArgumentException("Unknown permission " + permission);
    }

    @NonNull
    public abstract Intent getIntentSettings();

    @DrawableRes
    public abstract int getIconResource();
}
