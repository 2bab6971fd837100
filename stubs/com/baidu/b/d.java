// Stand-in for the Baidu SDK entry com.baidu.b.d; its check never runs, so the callback is never called.
package com.baidu.b;

import android.content.Context;

public final class d {

    private d() {
    }

    public static void a(Context context, boolean flag, Callback callback) {
    }

    public interface Callback {
    }
}
