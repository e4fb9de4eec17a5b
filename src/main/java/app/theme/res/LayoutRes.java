package app.theme.res;

import com.android.altano.R;

/**
 * Layouts of the applet SDK pages, by resource name.
 */
public final class LayoutRes {
    public static final int activity_map_show = R.layout.activity_map_show;
    public static final int loading_layout = R.layout.loading_layout;
    public static final int loading_failure_layout = R.layout.loading_failure_layout;
    public static final int web_navigation_bar_layout = R.layout.web_navigation_bar_layout;
    public static final int item_navigation_bar_layout = R.layout.item_navigation_bar_layout;
}
