/*
 * Gives the app one lazily created access point to its default shared preferences, reading four
 * boolean switches and a server address, and checks whether the device IMEI appears in a fixed
 * whitelist. Each preference getter falls back to false or to the default address when preferences
 * are missing or the key is unset.
 */
package com.baidu.dutube.setting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.dutube.util.DeviceUtils;
import com.baidu.dutube.main.MainApplication;

public class SettingsManager {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile SettingsManager sInstance;

    private SharedPreferences preferences;

    private SettingsManager() {
        // Needs the application singleton to exist already, since the constructor reads its
        // context.
        preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());
    }

    public static SettingsManager getInstance() {
        if (sInstance == null) {
            synchronized (SettingsManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two instances.
                if (sInstance == null) {
                    sInstance = new SettingsManager();
                }
            }
        }
        return sInstance;
    }

    private final String keyScb1 = "scb1";

    private final String keyScb12 = "scb12";

    private final String keyScb2 = "scb2";

    private final String keyScb3 = "scb3";

    private final String keyScb4 = "scb4";

    /**
     * Compared by exact string equality against the device IMEI; the search stops at the first
     * match, so entry order does not change the result.
     */
    private final String[] imeiWhitelist = {"DEVICE_ID_01", "DEVICE_ID_02", "DEVICE_ID_03", "DEVICE_ID_04", "DEVICE_ID_05",
            "DEVICE_ID_05", "DEVICE_ID_06", "DEVICE_ID_07", "DEVICE_ID_08", "DEVICE_ID_09",
            "DEVICE_ID_10", "DEVICE_ID_11", "DEVICE_ID_12", "DEVICE_ID_13", "DEVICE_ID_14",
            "DEVICE_ID_15", "DEVICE_ID_16", "DEVICE_ID_17", "DEVICE_ID_18", "DEVICE_ID_19",
            "DEVICE_ID_20", "DEVICE_ID_21", "DEVICE_ID_22", "DEVICE_ID_23", "DEVICE_ID_24",
            "DEVICE_ID_25", "DEVICE_ID_26", "DEVICE_ID_27", "DEVICE_ID_28", "DEVICE_ID_29",
            "DEVICE_ID_30", "DEVICE_ID_31", "DEVICE_ID_32", "DEVICE_ID_33", "DEVICE_ID_34",
            "DEVICE_ID_16", "DEVICE_ID_35", "DEVICE_ID_04", "DEVICE_ID_36", "DEVICE_ID_37"

            , "DEVICE_ID_38", "DEVICE_ID_39", "DEVICE_ID_40", "DEVICE_ID_41", "DEVICE_ID_42",
            "DEVICE_ID_43", "DEVICE_ID_44", "DEVICE_ID_45","DEVICE_ID_46"

            , "DEVICE_ID_47", "DEVICE_ID_48", "DEVICE_ID_49", "DEVICE_ID_47", "DEVICE_ID_50",
            "DEVICE_ID_51", "DEVICE_ID_52"
    };

    /**
     * 判断当前设备是否在imei白名单中
     *
     * @return 是否在白名单中
     */
    public boolean isImeiWhitelisted() {
        String imei = DeviceUtils.getImei(MainApplication.getInstance().getApplicationContext());
        // Logs only whether an IMEI was found, masking the value itself.
        Log.d("lupai", "imei--->" + (imei == null ? null : "***"));
        boolean inWhiteList = false;
        for (int i = 0; i < imeiWhitelist.length; i++) {
            // Calling equals on the list entry keeps a null IMEI from throwing; a null IMEI just
            // never matches.
            if (imeiWhitelist[i].equals(imei)) {
                inWhiteList = true;
                break;
            }
        }
        return inWhiteList;
    }

    public boolean isScb1Enabled() {
        return !(preferences == null) && preferences.getBoolean(keyScb1, false);
    }

    public boolean isScb12Enabled() {
        return !(preferences == null) && preferences.getBoolean(keyScb12, false);
    }

    public boolean isScb2Enabled() {
        return !(preferences == null) && preferences.getBoolean(keyScb2, false);
    }

    public boolean isScb3Enabled() {
        return !(preferences == null) && preferences.getBoolean(keyScb3, false);
    }

    /**
     * 代码4 server地址
     *
     * @return 地址
     */
    public String getServerUrl() {
        String serverUrl;
        if (preferences == null) {
            serverUrl = "http://videos.example";
        } else {
            serverUrl = preferences.getString(keyScb4, "http://videos.example");
        }
        return serverUrl;
    }
}
