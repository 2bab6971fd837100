/*
 * Shows a toast from any thread by posting it to the main looper. A requested duration over 2000
 * ms picks the long length, and anything else picks the short one.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class AppToast {

    private AppToast() {
    }

    public static void show(final Context context, final CharSequence text, final int ms) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
