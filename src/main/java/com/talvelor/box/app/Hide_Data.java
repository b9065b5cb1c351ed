/*
 * Holds one launcher app for the hide list, and sorts by label ignoring case, so "clock" and
 * "Clock" compare as equal.
 */
package com.talvelor.box.app;

import android.graphics.drawable.Drawable;

/** One launcher app in the hide list: its label, package, icon and mark. */
public class Hide_Data implements Comparable<Hide_Data> {

    /**
     * Whether the package is hidden from the guest; ListViewAdapter flips it on a long press and
     * shows the hidden mark from it.
     */
    public boolean locked;
    private String name;
    private String packageName;
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(Hide_Data other) {
        return name.compareToIgnoreCase(other.name);
    }
}
