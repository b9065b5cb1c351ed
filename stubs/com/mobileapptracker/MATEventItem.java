/*
 * Keeps the name and attributes only for the tracker's log.
 */
package com.mobileapptracker;

/** Stand-in for the MobileAppTracker ad-attribution service's event item: a name and two attributes. */
public class MATEventItem {

    private final String item;
    private String attribute1;
    private String attribute2;

    public MATEventItem(String item) {
        this.item = item;
    }

    public MATEventItem withAttribute1(String attribute) {
        attribute1 = attribute;
        return this;
    }

    public MATEventItem withAttribute2(String attribute) {
        attribute2 = attribute;
        return this;
    }

    @Override
    public String toString() {
        return item + "/" + attribute1 + "/" + attribute2;
    }
}
