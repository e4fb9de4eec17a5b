package com.altano.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * A date pattern (with y/M/d) formats ms as a local time; a clock pattern such as "mm:ss"
     * formats ms as a duration, e.g. 75000 with "m:ss" gives "1:15".
     */
    public static String formatDataOrTime(long ms, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (!pattern.contains("y") && !pattern.contains("M") && !pattern.contains("d")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(ms));
    }

    /**
     * Start of today, "yyyy-MM-dd 00:00:00".
     */
    public static String getTodayDataStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return formatDataOrTime(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Now, "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDataStr() {
        return formatDataOrTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A server time shown relative to today, as Utils.resetTime does.
     */
    public static String getShowTime(String time) {
        return Utils.resetTime(time);
    }
}
