package com.altano.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * A message time for lists: today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm",
     * else "yyyy-MM-dd HH:mm". A value below 10^11 is taken as epoch seconds.
     */
    public static String resetTime(long millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis < 100000000000L ? millis * 1000 : millis);
        Calendar today = Calendar.getInstance();
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time.getTime());
        if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            int days = today.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return clock;
            }
            if (days == 1) {
                return "昨天 " + clock;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(time.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time.getTime());
    }

    /**
     * The same for a server time: epoch seconds or milliseconds as digits, or
     * "yyyy-MM-dd[ HH:mm[:ss]]". Text in any other form is returned unchanged.
     */
    public static String resetTime(String time) {
        Date date = parseServerTime(time);
        return date == null ? (time == null ? "" : time) : resetTime(date.getTime());
    }

    /**
     * The month of a server time, "yyyy-MM", used as a list section header.
     */
    public static String resetMonthData(String time) {
        Date date = parseServerTime(time);
        return date == null ? (time == null ? "" : time) : new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date);
    }

    public static String resetMonthData(long millis) {
        return resetMonthData(String.valueOf(millis));
    }

    private static Date parseServerTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String value = time.trim();
        if (TextUtils.isDigitsOnly(value)) {
            long number = Long.parseLong(value);
            return new Date(number < 100000000000L ? number * 1000 : number);
        }
        for (String pattern : SERVER_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * True when the file name is acceptable for upload: not empty and free of \ / : * ? " < > |.
     */
    public static boolean isIllegal(String fileName) {
        return !TextUtils.isEmpty(fileName) && !fileName.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static int intToDip(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * True when the text is only spaces and line breaks (nothing to send).
     */
    public static boolean SpacesEnterLimit(String text) {
        return text == null || text.replace(" ", "").replace("\n", "").replace("\r", "").isEmpty();
    }

    /**
     * True when the entry is a whole entry of the list, whose entries are separated by anything but
     * letters and digits: "pdf" is listed in "doc,pdf", "c" is not listed in "csv".
     */
    public static boolean isListed(String list, String entry) {
        return Arrays.asList(list.split("[^A-Za-z0-9]+")).contains(entry);
    }
}
