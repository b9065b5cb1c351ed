/*
 * Checks and requests the usage-stats app-op for this app: isActive looks up the app's uid and
 * asks AppOpsManager whether the op is allowed, and getIntentSettings gives the screen where the
 * user grants it.
 */
package com.talvelor.box.app.permissions;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.talvelor.box.app.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class PermissionUsageStats extends Permission {

    /**
     * mContext is already set here because the superclass constructor runs before this
     * initializer.
     */
    @NonNull private final PackageManager mPackageManager = mContext.getPackageManager();

    public PermissionUsageStats(@NonNull Context context) {
        super(context);
    }

    public boolean isActive() {
        final String name = PackageUtils.getName(mContext);
        final int uid;
        try {
            uid = mPackageManager.getApplicationInfo(name, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing entry for the app's own package is rethrown unchecked rather than reported
            // as not granted.
            throw new RuntimeException(e);
        }

        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // give false.
        int result = getAppOpsManager().checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, name);
        return result == AppOpsManager.MODE_ALLOWED;
    }


    @NonNull
    private AppOpsManager getAppOpsManager() {
        return (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
    }

    @Override
    @NonNull
    public Intent getIntentSettings() {
        return new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }

    @Override
    @DrawableRes
    public int getIconResource() {
        return R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha;
    }
}
