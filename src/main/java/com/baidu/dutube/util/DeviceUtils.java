package com.baidu.dutube.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.config.AppConfig;

/**
 * Device facts sent with every API request. Each String is non-null: it goes into the request URLs.
 */
public class DeviceUtils {

    // What the platform reports for every app since Android 6, when the MAC address is hidden.
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    // Devices without the Honeycomb UI get the plain search layout.
    public static boolean useAltLayout() {
        return DeviceCompat.isLegacy();
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }

    // The IMEI is unreadable for apps since Android 10: the device's ANDROID_ID stands for it.
    public static String getImei(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Dashes are removed; an unreadable id gives "" so the value stays non-null.
        return id == null ? "" : id.replace("-", "");
    }

    public static String getMac(Context context) {
        return HIDDEN_MAC;
    }

    public static String getNetwork(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            // "none" when no network is connected. Any connected type other than Wi-Fi is reported
            // as "mobile".
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getTn(Context context) {
        return AppConfig.channelName;
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // "" when the device has no telephony service or no operator name.
        return name == null ? "" : name;
    }

    public static String getLo(Context context) {
        // The country comes from the system locale, not the app's chosen language, and may be
        // empty.
        return Resources.getSystem().getConfiguration().locale.getCountry();
    }
}
