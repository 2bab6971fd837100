/*
 * Adds page-view and click counts to BaseRecord and prints all six values as one comma-separated
 * line.
 */
package com.baidu.stats.model;

public class PageRecord extends BaseRecord {
    public int pageViews;
    public int clickCount;

    @Override
    public String toString() {
        return label + "," + eventCount + "," + errorCount + "," + sessionCount + ","
                + pageViews + "," + clickCount;
    }
}
