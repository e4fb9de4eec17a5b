/*
 * String helpers: case-insensitive keyword colouring with spans, number parsing with a fallback,
 * and UTF-8 URL encoding.
 */
package com.altano.base.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.net.URLEncoder;
import java.util.Locale;

public class StringUtil {

    /**
     * Colours every case-insensitive occurrence of keyword in text.
     */
    public static SpannableString keyHighlight(String text, String keyword, int color) {
        // A null text still yields an empty, non-null SpannableString.
        SpannableString result = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return result;
        }
        // Lowering both with Locale.ROOT makes matching independent of the device language.
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int index = lower.indexOf(key);
        while (index >= 0) {
            result.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after each match, so "aaa" with "aa" colours only the first two
            // characters.
            index = lower.indexOf(key, index + key.length());
        }
        return result;
    }

    public static int toInt(String value, int defaultValue) {
        try {
            // Null, blank, non-numeric or out-of-range input lands in the catch: " 42 " gives 42,
            // "3000000000" gives the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * URL-encodes as UTF-8 ("a b" gives "a+b"); null gives "".
     */
    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
