package com.altano.appresource.util;

/**
 * Colour ints as strings for APIs that take colour text.
 */
public class ColorParseUtil {

    /** "#AARRGGBB", e.g. 0 gives "#00000000" and opaque white "#FFFFFFFF". */
    public static String toColorStr(int color) {
        return String.format("#%08X", color);
    }
}
