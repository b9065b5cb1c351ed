/*
 * Keeps the name and items only for logging.
 */
package com.mobileapptracker;

import java.util.List;

/** Stand-in for the MobileAppTracker ad-attribution service's event: a name and its items. */
public class MATEvent {

    private final String name;
    private List<MATEventItem> items;

    public MATEvent(String name) {
        this.name = name;
    }

    public MATEvent withEventItems(List<MATEventItem> items) {
        this.items = items;
        return this;
    }

    @Override
    public String toString() {
        return name + " " + items;
    }
}
