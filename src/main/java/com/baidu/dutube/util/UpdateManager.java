/*
 * Holds the download URL recorded after an update check and opens it with a view intent. With no
 * URL, it falls back to the store listing, first through the market scheme and then through the
 * web page.
 */
package com.baidu.dutube.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.dutube.main.MainApplication;

/**
 * Opens the app's update download (recorded by AppUpdater) or its store page.
 */
public enum UpdateManager {
    INSTANCE;

    /**
     * volatile makes a URL set on one thread visible to startUpdate on another.
     */
    private volatile String updateUrl;

    public void setUpdateUrl(String url) {
        updateUrl = url;
    }

    public void startUpdate() {
        String url = updateUrl;
        if (TextUtils.isEmpty(url)) {
            rateApp();
        } else {
            open(url);
        }
    }

    public void rateApp() {
        String packageName = MainApplication.getInstance().getPackageName();
        try {
            open("market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market scheme, because startActivity throws
            // ActivityNotFoundException then.
            open("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private void open(String url) {
        Context context = MainApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
