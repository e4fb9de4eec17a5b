package app.theme.res;

import com.android.altano.R;

/**
 * Layouts of the applet SDK pages, the host's applet menu, POI picker, picture editor and
 * document page. Layout files are lower case, so camel-case names map to their snake-case files.
 */
public final class LayoutRes {
    public static final int activity_map_show = R.layout.activity_map_show;
    public static final int loading_layout = R.layout.loading_layout;
    public static final int loading_failure_layout = R.layout.loading_failure_layout;
    public static final int web_navigation_bar_layout = R.layout.web_navigation_bar_layout;
    public static final int item_navigation_bar_layout = R.layout.item_navigation_bar_layout;
    public static final int more_menu_dialog = R.layout.more_menu_dialog;
    public static final int moreMenuItem = R.layout.more_menu_item;
    public static final int poi_item = R.layout.poi_item;
    public static final int poi_empty_item = R.layout.poi_empty_item;
    public static final int itemFrame = R.layout.item_frame;
    public static final int pictureClip = R.layout.picture_clip;
    public static final int pictureEditor = R.layout.picture_editor;
    public static final int pictureTextEdit = R.layout.picture_text_edit;
    public static final int activity_open_document = R.layout.activity_open_document;
}
