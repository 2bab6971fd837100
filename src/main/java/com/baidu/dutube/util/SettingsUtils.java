/*
 * Reads two values from the app's default shared preferences: the last category index, which is 0
 * when unset, and the stored utm_source string.
 */
package com.baidu.dutube.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.dutube.main.MainApplication;

public class SettingsUtils {

    private static final String KEY_LAST_CATEGORY = "last_category_index";
    private static final String KEY_UTM_SOURCE = "utm_source";

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());
    }

    public static int getLastCategoryIndex() {
        // Throws ClassCastException if the key holds a value that is not an int.
        return getPreferences().getInt(KEY_LAST_CATEGORY, 0);
    }

    // The install referrer's utm_source, "" when none was recorded.
    public static String getUtmSource() {
        String source = getPreferences().getString(KEY_UTM_SOURCE, "");
        return source == null ? "" : source;
    }
}
