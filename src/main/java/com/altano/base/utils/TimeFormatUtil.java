package com.altano.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    /**
     * null when value is empty or does not match pattern.
     */
    public static Date parse(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "" for a null date.
     */
    public static String format(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Whole minutes from the start time of day forward to the next end time of day (22:00 to 08:00
     * is 600); 0 if either is null.
     */
    public static long compareMin(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        long minutes = (end.getTime() - start.getTime()) / 60000;
        return minutes < 0 ? minutes + 1440 : minutes;
    }
}
