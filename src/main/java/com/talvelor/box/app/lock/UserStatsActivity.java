/*
 * Asks the user, through a dialog shown as soon as the activity is created, to grant usage access;
 * agreeing opens the system usage-access settings screen, while closing returns RESULT_OK and
 * finishes the activity.
 */
package com.talvelor.box.app.lock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvelor.box.app.R;
import com.talvelor.box.app.permissions.Permission;
import com.talvelor.box.app.permissions.PermissionUsageStats;

public class UserStatsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        showStatsDialog();
    }

    /**
     * Agree leaves this activity open behind the settings screen; only Close sets a result and
     * finishes.
     */
    private void showStatsDialog() {
        new AlertDialog.Builder(UserStatsActivity.this)
                .setTitle(R.string.permission)
                .setMessage(R.string.content)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast holds only if the factory returns a PermissionUsageStats for
                        // PERMISSION_USAGE_STATS.
                        PermissionUsageStats permissionUsageStats = (PermissionUsageStats) Permission.newInstance(UserStatsActivity.this, Permission.PERMISSION_USAGE_STATS);
                        startActivity(permissionUsageStats.getIntentSettings());
                        dialog.dismiss();
                    }
                })

                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .show();
    }
}
