/*
 * Wraps the default shared preferences and turns string resource ids into keys. One editor is
 * taken at construction, so chained put calls all land in a single apply. Reads go straight to the
 * preferences and do not see puts that have not been applied yet. getLockedApps instead reads the
 * app-named file that ListViewAdapter writes.
 */
package com.talvelor.box.app.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talvelor.box.app.admin.HideAppsList;

import java.util.HashSet;
import java.util.Set;

/** The default preferences, keyed by string resources; puts collect until apply. */
public class PrefUtils {

    private final Context mContext;
    /**
     * Shared by every put on this instance; nothing is stored until apply.
     */
    private final SharedPreferences.Editor mEditor;

    public PrefUtils(Context context) {
        mContext = context;
        mEditor = prefs().edit();
    }

    public static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences prefs() {
        return prefs(mContext);
    }

    public PrefUtils put(int keyRes, boolean value) {
        mEditor.putBoolean(mContext.getString(keyRes), value);
        return this;
    }

    public PrefUtils put(int keyRes, long value) {
        mEditor.putLong(mContext.getString(keyRes), value);
        return this;
    }

    public void apply() {
        mEditor.apply();
    }

    public long getLongOrZero(int keyRes) {
        // Zero when the key was never stored.
        return prefs().getLong(mContext.getString(keyRes), 0);
    }

    public boolean getBoolean(int keyRes, int defBoolRes) {
        // The default comes from a boolean resource, such as R.bool.def_false in the callers.
        return prefs().getBoolean(mContext.getString(keyRes), mContext.getResources().getBoolean(defBoolRes));
    }

    /** The packages the owner hid in HideAppsList, as a copy that may be changed. */
    public static Set<String> getLockedApps(Context context) {
        // Wraps the stored set in a new HashSet, so callers can add or remove entries without
        // touching the preferences. With nothing saved, the result is an empty set rather than
        // null.
        return new HashSet<>(context.getSharedPreferences("com.talvelor.box.app", Context.MODE_PRIVATE)
                .getStringSet(HideAppsList.apps_list_user11, new HashSet<String>()));
    }
}
