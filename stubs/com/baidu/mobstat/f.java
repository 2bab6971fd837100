// Stand-in for the Baidu Mobile Statistics SDK entry com.baidu.mobstat.f; collects nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class f {

    private f() {
    }

    // Sets the app key; there is no statistics service to hand it to.
    public static void a(String appKey) {
    }

    // Starts session statistics for a channel; there is no statistics service to start.
    public static void a(Context context, String channel, boolean withException) {
    }
}
