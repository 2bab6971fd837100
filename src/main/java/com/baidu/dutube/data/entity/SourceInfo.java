/*
 * Plain data for the banner: an enabled flag, a position, an image URL and a jump target.
 */
package com.baidu.dutube.data.entity;

public class SourceInfo {

    public boolean enabled;
    public int position;
    public String imgUrl;
    public String jumpUrl;
    public String jumpType;
}
