package com.baidu.dutube.data.entity;

public class SourceInfo {

    public boolean enabled;
    public int sourceId;
    public String sourceName;
    public String sourceUrl;
    public String sourceIcon;
}
