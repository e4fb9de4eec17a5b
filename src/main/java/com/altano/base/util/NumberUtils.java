package com.altano.base.util;

public class NumberUtils {

    /**
     * The value as a number (a Number, or text such as "12.5"); defaultValue otherwise.
     */
    public static double toDouble(Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
