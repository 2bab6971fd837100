package com.baidu.config;

public final class BuildConfig {
    public static final boolean DEBUG = false;

}
