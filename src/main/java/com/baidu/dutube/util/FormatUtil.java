package com.baidu.dutube.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {

    // Seconds as m:ss or h:mm:ss; a value that is not a number of seconds is shown as it is.
    public static String formatTime(String seconds) {
        long total = parse(seconds);
        if (total < 0) {
            return seconds == null ? "" : seconds;
        }
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String formatDuration(String seconds) {
        return formatTime(seconds);
    }

    // 999, 1.2K, 3.4M, 5.6B; a value that is not a count is shown as it is.
    public static String formatCount(String count) {
        long n = parse(count);
        if (n < 0) {
            return count == null ? "" : count;
        }
        if (n < 1000) {
            return String.valueOf(n);
        }
        String[] units = {"K", "M", "B"};
        double value = n;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    public static boolean isEmptyCount(String count) {
        return parse(count) <= 0;
    }

    public static boolean isInvalidCount(String count) {
        return isEmptyCount(count);
    }

    public static String getCurrentTimeText() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    // The non-negative number in text, or -1.
    private static long parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            long n = Long.parseLong(text.trim());
            return n < 0 ? -1 : n;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
