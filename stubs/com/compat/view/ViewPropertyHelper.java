// Stand-in for the view-property compat helper com.compat.view.ViewPropertyHelper; forwards to View's own translation.
package com.compat.view;

import android.view.View;

public final class ViewPropertyHelper {

    private ViewPropertyHelper() {
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
