/*
 * Shows a short toast for a string resource through one shared instance, using the caller's
 * context and thread as given.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    private static final Toaster instance = new Toaster();

    private Toaster() {
    }

    public static Toaster getInstance() {
        return instance;
    }

    public void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
