/*
 * Answers platform-version questions from Build.VERSION.SDK_INT: native animators need Honeycomb
 * or later, isLegacy is their exact complement, and RTL needs Jelly Bean MR1.
 */
package com.baidu.dutube.util;

import android.os.Build;

public class DeviceCompat {

    public static boolean isNativeAnimatorSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isLegacy() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    // The platform knows START/END layout rules and RTL mirroring.
    public static boolean isRtlSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
