/*
 * Holds static configuration constants: a channel name and, in a nested class, a C2D message
 * permission string.
 */
package com.baidu.config;

public final class AppConfig {

    public static final String channelName = "gp";

    public static final class PermissionConfig {
        public static final String C2D_MESSAGE_PERMISSION = "com.baidu.musicplusvideos.permission.C2D_MESSAGE";
    }
}
