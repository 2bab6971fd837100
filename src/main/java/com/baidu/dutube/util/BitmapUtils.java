/*
 * Small static helpers: lenient JSON parsing that returns null for null or malformed text, a check
 * that a video has both url and urlId, starting an activity from the application context, and a
 * blocking image download with ten-second connect and read timeouts that returns null on any
 * failure.
 */
package com.baidu.dutube.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.main.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    private static final int TIMEOUT_MS = 10000;

    public static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isInvalid(VideoBase video) {
        return video == null || TextUtils.isEmpty(video.url) || TextUtils.isEmpty(video.urlId);
    }

    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void startActivity(Intent intent) {
        Context context = MainApplication.getInstance().getApplicationContext();
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Blocking download: call it off the main thread.
    public static Bitmap fetchBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, so callers get null for
                // both network and format failures.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // connection is still null when opening throws, for example on a malformed URL, so the
            // disconnect is guarded.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
