/*
 * Every public method ends in send, which makes sure the shared bus is fetched and then posts one
 * MiscApiHandler.LogRequest carrying this class, TAG, a page, an action and optional extras.
 * Overloads that take an int id turn it into the page string, and the duration methods use the
 * action "duration".
 */
package com.baidu.dutube.analytics;

import com.baidu.dutube.api.request.MiscApiHandler;
import com.baidu.dutube.core.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * App statistics: every event becomes one log request to the app's server (MiscApiHandler).
 */
public class Analytics {

    private static final String TAG = "analytics";

    /**
     * Shared by all calls; set once by init from ServiceLocator and never reset.
     */
    private static EventBus bus;

    /**
     * Synchronized so that concurrent first calls fetch the bus once; later calls find it set and
     * return.
     */
    public static synchronized void init() {
        if (bus == null) {
            bus = ServiceLocator.getInstance().getEventBus();
        }
    }

    public static void start() {
        send("app", "start", null);
    }

    public static void onEvent(String page, String action) {
        send(page, action, null);
    }

    public static void onEvent(String page, String action, HashMap<String, String> extras) {
        send(page, action, extras);
    }

    public static void logEvent(String page, String action) {
        send(page, action, null);
    }

    public static void logEvent(String page, String action, HashMap<String, String> extras) {
        send(page, action, extras);
    }

    public static void logEvent(String name, long ms) {
        logDuration(name, ms);
    }

    public static void logEvent(int categoryId, String action) {
        send(String.valueOf(categoryId), action, null);
    }

    public static void logIdEvent(int id, String action) {
        send(String.valueOf(id), action, null);
    }

    public static void logCategoryAction(int categoryId, String action) {
        send(String.valueOf(categoryId), action, null);
    }

    public static void logDuration(String name, long ms) {
        // For example, logDuration("play", 1500) posts page "play", action "duration" and extras
        // {duration=1500}.
        HashMap<String, String> extras = new HashMap<String, String>(1);
        extras.put("duration", String.valueOf(ms));
        send(name, "duration", extras);
    }

    public static void trackEvent(String page, String action) {
        send(page, action, null);
    }

    public static void trackEvent(String page, String action, HashMap<String, String> extras) {
        send(page, action, extras);
    }

    public static void trackDuration(String name, long ms) {
        logDuration(name, ms);
    }

    private static void send(String page, String action, HashMap<String, String> extras) {
        // Calling init here lets callers skip explicit setup; the first send also creates
        // ServiceLocator if needed.
        init();
        // A null page or action becomes an empty string; extras are passed through and may be
        // null.
        bus.post(new MiscApiHandler.LogRequest(Analytics.class, TAG, page == null ? "" : page,
                action == null ? "" : action, extras));
    }
}
