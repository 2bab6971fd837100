// Stand-in for the obfuscated view-property helper com.b.c.a_2; forwards to View's own translation.
package com.b.c;

import android.view.View;

public final class a_2 {

    private a_2() {
    }

    public static void l(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    public static float n(View view) {
        return view.getTranslationY();
    }
}
