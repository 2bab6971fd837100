package com.baidu.dutube.util;

/**
 * Click and screen hits (category, action, label). No tracking SDK is present: hits go to the debug log.
 */
public class ClickTracker {

    private static final String TAG = "ClickTracker";

    public static void track(String category, String action, String label) {
        Logger.debug(TAG, "event " + category + "/" + action + "/" + label);
    }

    public static void trackEvent(String category, String action, String label) {
        track(category, action, label);
    }

    public static void trackClick(String category, String action, String label) {
        track(category, action, label);
    }

    public static void sendEvent(String category, String action, String label) {
        track(category, action, label);
    }

    public static void trackScreen(String screen) {
        Logger.debug(TAG, "screen " + screen);
    }

    public static void trackPage(String screen) {
        trackScreen(screen);
    }
}
