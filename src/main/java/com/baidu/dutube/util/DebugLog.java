/*
 * Sends debug messages under one fixed tag through Logger, so they are silent outside debug
 * builds.
 */
package com.baidu.dutube.util;

public class DebugLog {

    private static final String TAG = "dutube";

    public static void d(String msg) {
        Logger.debug(TAG, msg);
    }
}
