/*
 * Static holder of two mode constants and launch, click and shown timestamps, all starting at
 * zero, alongside four boolean flag setters.
 */
package com.baidu.dutube.ads;

public class TrackingFlags {
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;


    private static final String ACTION_GO = "GO";

    private static long firstLaunchTime = 0l;
    private static long lastLaunchTime = 0l;
    private static long lastClickTime = 0l;
    private static long lastShownTime = 0l;

    public static void setFlagOne(boolean flag) {


    }

    public static void setFlagTwo(boolean flag) {


    }

    public static void setFlagThree(boolean flag) {


    }

    public static void setFlagFour(boolean flag) {


    }
}
