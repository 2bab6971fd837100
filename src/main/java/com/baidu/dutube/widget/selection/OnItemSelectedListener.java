/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.baidu.dutube.widget.selection;

public interface OnItemSelectedListener {
}
