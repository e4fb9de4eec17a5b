package com.altano.base.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Server colour strings such as "#FF4680" or "#4680FF80" to colour ints.
 */
public class ColorUtil {

    /**
     * Transparent when the text is empty or not a colour.
     */
    public static int parse(String color) {
        return parse(color, Color.TRANSPARENT);
    }

    public static int parse(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static int parse(String color, String defaultColor) {
        return parse(color, parse(defaultColor));
    }

    /**
     * 0-255 components as "#RRGGBB".
     */
    public static String toHexString(int r, int g, int b) {
        return String.format("#%02X%02X%02X", r & 0xFF, g & 0xFF, b & 0xFF);
    }
}
