package com.talvelor.box.app;

import android.graphics.drawable.Drawable;

/** One launcher app in the hide list: its label (rank), package (label), icon (flag) and mark. */
public class Hide_Data implements Comparable<Hide_Data> {

    public boolean locked;
    private String rank;
    private String label;
    private Drawable flag;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getFlag() {
        return flag;
    }

    public void setFlag(Drawable flag) {
        this.flag = flag;
    }

    @Override
    public int compareTo(Hide_Data other) {
        return rank.compareToIgnoreCase(other.rank);
    }
}
