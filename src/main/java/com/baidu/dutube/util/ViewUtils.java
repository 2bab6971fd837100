package com.baidu.dutube.util;

import android.view.View;

/**
 * The app picks its language itself, so the views follow the chosen language's direction, not the system's.
 */
public class ViewUtils {

    /**
     * flags is ignored; every variant here only sets the layout direction.
     */
    public static void apply(View view, int flags) {
        view.setLayoutDirection(CategoryUtils.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public static void applyPadding(View view, int flags) {
        apply(view, flags);
    }

    public static void applyStyle(View view, int flags) {
        apply(view, flags);
    }

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
