/*
 * Replaces the alpha byte of a packed ARGB color int.
 */
package com.altano.appresource.util;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

public class ColorAlphaUtils {
    @ColorInt
    public static int setAlphaComponent(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // The mask keeps the RGB bytes, and the shifted alpha fills the top byte. For example,
        // 0xFF112233 with alpha 0x80 gives 0x80112233.
        return color & 0x00ffffff | (alpha << 24);
    }
}
