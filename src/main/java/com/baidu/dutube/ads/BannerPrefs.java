/*
 * Holds banner settings in two ways. An on/off flag and an interval live only in static fields for
 * the life of the process, while one banner's image URL, jump URL and jump type are saved to the
 * default SharedPreferences. saveBanner and loadBanner share the same three keys.
 */
package com.baidu.dutube.ads;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.dutube.data.entity.SourceInfo;
import com.baidu.dutube.main.MainApplication;

/**
 * Manage preferences about banner.
 */
public class BannerPrefs {
    /**
     * Not persisted: after each process start this is false and bannerInterval is 0 until a setter
     * runs.
     */
    private static boolean bannerEnabled = false;
    private static int bannerInterval;

    public static void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }

    public static boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public static void setBannerInterval(int interval) {
        bannerInterval = interval;
    }

    public static int getBannerInterval() {
        return bannerInterval;
    }

    public static void saveBanner(SourceInfo sourceInfo) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("banner_imgUrl", sourceInfo.imgUrl);
        editor.putString("banner_jumpUrl", sourceInfo.jumpUrl);
        editor.putString("banner_jumpType", sourceInfo.jumpType);

        // commit writes synchronously, so a loadBanner call right after it sees the new values.
        editor.commit();
    }

    public static SourceInfo loadBanner() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());

        // Missing keys come back as empty strings, so the returned SourceInfo has no null fields
        // even before any save.
        String imgUrl = pref.getString("banner_imgUrl", "");
        String jumpUrl = pref.getString("banner_jumpUrl", "");
        String jumpType = pref.getString("banner_jumpType", "");

        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.imgUrl = imgUrl;
        sourceInfo.jumpUrl = jumpUrl;
        sourceInfo.jumpType = jumpType;

        Log.d("lupai", "getBanner------>jumpUrl--->"+jumpUrl);
        return sourceInfo;
    }

}
