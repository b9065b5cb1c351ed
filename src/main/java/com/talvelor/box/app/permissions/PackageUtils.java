/*
 * Returns the package name from the application info of the given context.
 */
package com.talvelor.box.app.permissions;

import android.content.Context;
import android.support.annotation.NonNull;

public class PackageUtils {

    public static String getName(@NonNull Context context) {
        return context.getApplicationInfo().packageName;
    }
}
