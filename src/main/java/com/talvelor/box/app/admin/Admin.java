/*
 * On creation, the owner's screen starts UserStatsActivity for a result whenever
 * PermissionUsageStats reports usage access as inactive. Its button opens HideAppsList. Every time
 * it stops, it sends an ordered broadcast so the rest of the app can react to the owner leaving.
 */
package com.talvelor.box.app.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvelor.box.app.R;
import com.talvelor.box.app.lock.UserStatsActivity;
import com.talvelor.box.app.permissions.PermissionUsageStats;
import com.talvelor.box.app.receivers.Contstants;

/**
 * The owner's screen, reached with the owner's password. Asks for usage access while the app
 * lock cannot see the foreground app.
 */
public class Admin extends BaseActionBarActivity {

    /**
     * Request code passed with the usage-access prompt.
     */
    private static final int REQUEST_USAGE_STATS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin);
        if (!new PermissionUsageStats(this).isActive()) {
            startActivityForResult(new Intent(this, UserStatsActivity.class), REQUEST_USAGE_STATS);
        }
    }

    public void showHideApps(View v) {
        startActivity(new Intent(this, HideAppsList.class));
    }

    /** NoticeReceiver takes this unless one of the app's Base screens is in front to swallow it. */
    @Override
    protected void onStop() {
        super.onStop();
        // Ordered, so receivers run one at a time and one may stop it before the next. setPackage
        // limits delivery to this app's own receivers.
        sendOrderedBroadcast(new Intent(Contstants.BROADCAST).setPackage(getPackageName()), null);
    }
}
