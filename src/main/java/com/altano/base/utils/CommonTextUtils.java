package com.altano.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class CommonTextUtils {

    /**
     * Cuts text longer than maxLength to maxLength characters plus "..."; null gives "".
     */
    public static String handleText(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
    }

    /**
     * Drops HTML tags and turns "&nbsp;" and line breaks into spaces.
     */
    public static String replaceSpecialStr(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replaceAll("[\\r\\n\\t]", " ");
    }

    /**
     * Colours every occurrence of key in text.
     */
    public static SpannableStringBuilder highlight(String text, String key, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return builder;
        }
        int index = text.indexOf(key);
        while (index >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(key, index + key.length());
        }
        return builder;
    }
}
