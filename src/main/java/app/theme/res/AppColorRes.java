/*
 * Republishes eight R.color ids under their own names, so pages can take colours from
 * app.theme.res instead of R.
 */
package app.theme.res;

import com.android.altano.R;

/**
 * Colours of the applet pages and the more-menu, by resource name.
 */
public final class AppColorRes {
    /**
     * Each value is a resource id, not an ARGB colour, so resolve it with a Context before
     * painting.
     */
    public static final int translucent = R.color.translucent;
    public static final int black = R.color.black;
    public static final int split = R.color.split;
    public static final int navigation_bar_text_color = R.color.navigation_bar_text_color;
    public static final int link_icon_color = R.color.link_icon_color;
    public static final int link_icon_bg_color = R.color.link_icon_bg_color;
    public static final int link_icon_stroke_color = R.color.link_icon_stroke_color;
    public static final int default_icon_bg_color = R.color.default_icon_bg_color;
}
