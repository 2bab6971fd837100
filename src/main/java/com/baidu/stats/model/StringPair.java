/*
 * Mutable pair of key and value strings, both null until set.
 */
package com.baidu.stats.model;

public class StringPair {
    public String key;
    public String value;
}
