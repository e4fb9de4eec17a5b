/*
 * Every method ends in createDrawable, which makes a new rectangular GradientDrawable with one
 * fill colour and equal corner radii. The other methods first turn a colour string into an int
 * through ColorUtil.parse, or a dp radius into pixels through DensityUtil.dip2px.
 */
package com.altano.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Solid rounded-rectangle backgrounds for tags and icons.
 */
public class DrawableUtil {

    /**
     * A tag background in the given colour string with 2dp corners.
     */
    public static Drawable getDrawable(Context context, String color) {
        // An empty or unparsable colour string gives a transparent fill.
        return createDrawable(ColorUtil.parse(color), DensityUtil.dip2px(context, 2));
    }

    public static Drawable getDrawable(Context context, int color, int radiusDp) {
        return createDrawable(color, DensityUtil.dip2px(context, radiusDp));
    }

    public static GradientDrawable createDrawable(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radius here is in pixels; the Context overloads convert dp first, so 2dp at density
        // 3 becomes 6.5 and then 6px.
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    public static GradientDrawable createDrawable(String color, int radiusPx) {
        return createDrawable(ColorUtil.parse(color), radiusPx);
    }
}
