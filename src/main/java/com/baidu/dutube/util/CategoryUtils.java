/*
 * Keeps the user's content language code in the default shared preferences, applies it as the
 * locale of the app resources, and derives right-to-left layout from it. setLanguage also raises
 * static flags when the code or its text direction changes, and nothing here clears them. Page
 * positions are mirrored for right-to-left codes.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.main.MainApplication;

import java.util.Locale;

/**
 * The content language chosen by the user (a code of R.array.laguaage_locale) and the page order it implies.
 */
public class CategoryUtils {

    private static final String KEY_LANGUAGE = "content_language";

    /**
     * Holds the last code passed to setLanguage. It is not loaded from preferences, so it stays
     * null until a set happens in this process.
     */
    public static String language;
    public static boolean needsReset;
    public static boolean languageChanged;
    public static boolean directionChanged;

    public interface ThemeChangeListener {
        void onThemeChanged();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());
    }

    public static String getLanguage() {
        return getPreferences().getString(KEY_LANGUAGE, "");
    }

    public static String getLa() {
        return getLanguage();
    }

    public static String getLocaleCode() {
        return getLanguage();
    }

    public static void setLanguage(String code) {
        // The old value is read before the write so the change checks compare against it. An unset
        // preference reads as "".
        String old = getLanguage();
        getPreferences().edit().putString(KEY_LANGUAGE, code).apply();
        language = code;
        applyLocale(code);
        if (!old.equals(code)) {
            languageChanged = true;
            needsReset = true;
        }
        // Example: going from "en" to "ar" flips isRtl from false to true and sets
        // directionChanged. Going from "en" to "fr" leaves directionChanged alone.
        if (isRtl(old) != isRtl(code)) {
            directionChanged = true;
        }
    }

    public static void saveLocale(String code) {
        setLanguage(code);
    }

    public static boolean needsLanguageSelection() {
        return TextUtils.isEmpty(getLanguage());
    }

    public static boolean isRtl() {
        return isRtl(getLanguage());
    }

    private static boolean isRtl(String code) {
        // An empty code means no language has been chosen, and it is treated as left-to-right.
        return !TextUtils.isEmpty(code)
                && TextUtils.getLayoutDirectionFromLocale(new Locale(code)) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRightAligned() {
        return isRtl();
    }

    public static boolean isReverseLayout() {
        return isRtl();
    }

    public static boolean isCompactLayout() {
        return isRtl();
    }

    public static boolean isTabletLayout() {
        Context context = MainApplication.getInstance().getApplicationContext();
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void updateLayoutDirection() {
        String code = getLanguage();
        if (!TextUtils.isEmpty(code)) {
            applyLocale(code);
        }
    }

    private static void applyLocale(String code) {
        Resources resources = MainApplication.getInstance().getApplicationContext().getResources();
        // The copy changes only the locale and keeps every other setting of the current
        // configuration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(new Locale(code));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static int getRealPosition(int pos, int count) {
        // Example with count 5 in right-to-left: position 0 maps to 4 and 4 maps to 0. Otherwise
        // the position comes back unchanged. The mapping is its own inverse, which is why both
        // conversion methods use it.
        return isReverseLayout() ? count - 1 - pos : pos;
    }

    public static int toCategoryIndex(int pos, int count) {
        return getRealPosition(pos, count);
    }

    public static int toPagePosition(int index, int count) {
        if (count <= 0) {
            return 0;
        }
        // Example with count 5: index 9 becomes 4 and -2 becomes 0, and the result is then
        // mirrored if right-to-left.
        int clamped = Math.max(0, Math.min(index, count - 1));
        return getRealPosition(clamped, count);
    }
}
