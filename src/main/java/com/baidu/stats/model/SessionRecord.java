/*
 * Adds start, stop and crash counts to BaseRecord and prints all seven values as one
 * comma-separated line.
 */
package com.baidu.stats.model;

public class SessionRecord extends BaseRecord {
    public int startCount;
    public int stopCount;
    public int crashCount;

    @Override
    public String toString() {
        return label + "," + eventCount + "," + errorCount + "," + sessionCount + ","
                + startCount + "," + stopCount + "," + crashCount;
    }
}
