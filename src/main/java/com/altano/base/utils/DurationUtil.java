package com.altano.base.utils;

import java.util.Locale;

/**
 * Media durations for labels.
 */
public class DurationUtil {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(int millis) {
        return formatTimeSecond(millis / 1000);
    }

    public static String formatTimeSecond(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
