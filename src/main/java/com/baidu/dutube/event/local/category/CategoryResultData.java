/*
 * Pairs an arbitrary parameter with a flag recording whether anything changed.
 */
package com.baidu.dutube.event.local.category;

public class CategoryResultData {

    public Object param;
    public boolean changed;

    public CategoryResultData(Object param, boolean changed) {
        this.param = param;
        this.changed = changed;
    }
}
