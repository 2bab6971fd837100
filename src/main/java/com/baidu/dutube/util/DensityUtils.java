/*
 * Converts dp to whole pixels using either the system density or a context's density.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(float dp) {
        return toPx(dp, Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return toPx(dp, context.getResources().getDisplayMetrics().density);
    }

    private static int toPx(float dp, float density) {
        float px = dp * density;
        // Rounds half away from zero: 1.5dp at density 3 gives 4.5, which becomes 5, and -4.5
        // becomes -5.
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }
}
