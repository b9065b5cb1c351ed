/*
 * Binds each Hide_Data to a row of icon, label and hidden mark, reusing a recycled row when one is
 * passed in. A long press flips the item's locked flag and rewrites the whole hidden set under the
 * same file and key that PrefUtils.getLockedApps reads. It then redraws the list so the mark
 * follows the flag.
 */
package com.talvelor.box.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelor.box.app.admin.HideAppsList;
import com.talvelor.box.app.lock.PrefUtils;

import java.util.List;
import java.util.Set;

/**
 * Rows of the hide list. A long press hides or frees the row's app and saves the hidden packages
 * under HideAppsList.apps_list_user11, the key Clear_all removes.
 */
public class ListViewAdapter extends ArrayAdapter<Hide_Data> {

    /**
     * Layout inflated for new rows; it is also passed to the superclass.
     */
    private final int resource;

    public ListViewAdapter(Context context, int resource, List<Hide_Data> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        final Hide_Data item = getItem(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        view.findViewById(R.id.hidden).setVisibility(item.locked ? View.VISIBLE : View.GONE);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item.locked = !item.locked;
                // getLockedApps returns a copy, so the set can be changed here and written back
                // whole. Adding a package already present, or removing one that is absent, leaves
                // it unchanged.
                Set<String> apps = PrefUtils.getLockedApps(getContext());
                if (item.locked) {
                    apps.add(item.getPackageName());
                } else {
                    apps.remove(item.getPackageName());
                }
                // Writes to the app-named file rather than the default preferences, so
                // AppLockService and AppsListActivity see the change on their next read.
                getContext().getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE)
                        .edit().putStringSet(HideAppsList.apps_list_user11, apps).apply();
                notifyDataSetChanged();
                // Returning true consumes the press, so no click follows it.
                return true;
            }
        });
        return view;
    }
}
