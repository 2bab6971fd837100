/*
 * Reports whether the active network is connected. A missing connectivity service and no active
 * network both count as not connected.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    static NetworkInfo getActiveNetwork(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the caller's null check
        // covers that.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
