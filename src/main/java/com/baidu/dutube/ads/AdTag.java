/*
 * Mutable holder for a single public tag string, null until assigned.
 */
package com.baidu.dutube.ads;

public class AdTag {
    public String tag;
}
