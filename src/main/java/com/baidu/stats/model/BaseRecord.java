/*
 * Public mutable record of a label with event, error and session counts, each starting at zero.
 */
package com.baidu.stats.model;

public class BaseRecord {
    public String label;
    public int eventCount;
    public int errorCount;
    public int sessionCount;

    @Override
    public String toString() {
        return null;
    }
}
