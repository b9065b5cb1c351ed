/*
 * Shows the guest a list of launcher activities and starts the one tapped. Packages in the hidden
 * set that ListViewAdapter saves are left out. onCreate queries the package manager once and fills
 * apps and labels in step, so a list position indexes both. The click listener then reads apps at
 * that position.
 */
package com.talvelor.box.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvelor.box.app.lock.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The guest's apps: every launcher activity whose package the owner has not hidden. A tap opens
 * it.
 */
public class AppsListActivity extends AppCompatActivity {

    /**
     * Runs parallel to the labels list given to the adapter: entry i is the activity whose label
     * shows in row i. Both must always be added together, or a tap opens the wrong app.
     */
    private final List<ActivityInfo> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        PackageManager manager = getPackageManager();
        // Read once per creation, so an app hidden later stays listed until this screen is created
        // again.
        Set<String> lockedApps = PrefUtils.getLockedApps(this);
        List<CharSequence> labels = new ArrayList<>();
        // The same query a home screen uses: every activity declaring MAIN with LAUNCHER. A
        // package with two such activities gives two rows.
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo ri : manager.queryIntentActivities(launcher, 0)) {
            if (!lockedApps.contains(ri.activityInfo.packageName)) {
                apps.add(ri.activityInfo);
                labels.add(ri.loadLabel(manager));
            }
        }

        ListView list = (ListView) findViewById(R.id.listview);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityInfo app = apps.get(position);
                // setClassName targets the exact activity that was listed, rather than letting the
                // system pick among the package's launchers.
                startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(app.packageName, app.name));
            }
        });
    }
}
