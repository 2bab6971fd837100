/*
 * Thin wrappers around android.util.Log at verbose, debug and info levels. They write only when
 * BuildConfig.DEBUG is true, so release builds log nothing through them.
 */
package com.baidu.dutube.util;

import android.util.Log;

import com.baidu.config.BuildConfig;

public class Logger {

    public static void log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
