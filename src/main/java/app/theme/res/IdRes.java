/*
 * Copies view ids from R.id into constants of the same name, so host and applet code can look up
 * views through this class. Each value is the id the build assigns and is fixed for that build. If
 * a layout drops or renames an id, the matching R.id field disappears and this class stops
 * compiling, so the two must change together. The values are ids to pass to findViewById, not
 * views.
 */
package app.theme.res;

import com.android.altano.R;

/**
 * View ids of the host and applet pages, by resource name.
 */
public final class IdRes {
    /**
     * Each field name matches the resource name exactly, snake-case or camel-case, so the field
     * name is also the id's name in the layout XML.
     */
    public static final int action_menu_rv = R.id.action_menu_rv;
    public static final int address_view = R.id.address_view;
    public static final int applet_desc_tv = R.id.applet_desc_tv;
    public static final int applet_icon_tv = R.id.applet_icon_tv;
    public static final int applet_source_tv = R.id.applet_source_tv;
    public static final int applet_title_tv = R.id.applet_title_tv;
    public static final int back_view = R.id.back_view;
    /**
     * The ordinal word is part of each id's name, not an index: clipImageFirst and clipImageSecond
     * are unrelated ints, so code must name each view and cannot loop over the family.
     */
    public static final int clipImageFirst = R.id.clipImageFirst;
    public static final int clipImageFourth = R.id.clipImageFourth;
    public static final int clipImageSecond = R.id.clipImageSecond;
    public static final int clipTitleText = R.id.clipTitleText;
    public static final int clipView = R.id.clipView;
    public static final int close_btn = R.id.close_btn;
    /**
     * The editorImage ids follow the same rule, and sorting them by name puts Eighth before First,
     * so their order in this list says nothing about their place in a layout.
     */
    public static final int editorImageEighth = R.id.editorImageEighth;
    public static final int editorImageFifth = R.id.editorImageFifth;
    public static final int editorImageFirst = R.id.editorImageFirst;
    public static final int editorImageFourth = R.id.editorImageFourth;
    public static final int editorImageNinth = R.id.editorImageNinth;
    public static final int editorImageSecond = R.id.editorImageSecond;
    public static final int editorImageSeventh = R.id.editorImageSeventh;
    public static final int editorImageThird = R.id.editorImageThird;
    public static final int editorPanelFifth = R.id.editorPanelFifth;
    public static final int editorPanelFirst = R.id.editorPanelFirst;
    public static final int editorPanelFourth = R.id.editorPanelFourth;
    public static final int editorPanelSecond = R.id.editorPanelSecond;
    public static final int editorPanelSeventh = R.id.editorPanelSeventh;
    /**
     * This is a separate id from editorPanelSeventh, so findViewById with one never returns the
     * view of the other.
     */
    public static final int editorPanelSeventhParent = R.id.editorPanelSeventhParent;
    public static final int editorPanelSixth = R.id.editorPanelSixth;
    public static final int editorPanelThird = R.id.editorPanelThird;
    public static final int editorTextLabel = R.id.editorTextLabel;
    public static final int editorToolbar = R.id.editorToolbar;
    public static final int editorView = R.id.editorView;
    public static final int failure_tip = R.id.failure_tip;
    public static final int function_menu_rv = R.id.function_menu_rv;
    public static final int iconText = R.id.iconText;
    public static final int imageIcon = R.id.imageIcon;
    /**
     * When a layout with these ids is inflated once per item, every copy carries the same id, so
     * findViewById must run on that item's root to reach its own icon and text.
     */
    public static final int item_navigation_bar_icon = R.id.item_navigation_bar_icon;
    public static final int item_navigation_bar_text = R.id.item_navigation_bar_text;
    public static final int loading_app_icon = R.id.loading_app_icon;
    public static final int loading_app_name = R.id.loading_app_name;
    public static final int location_view = R.id.location_view;
    public static final int map_view = R.id.map_view;
    public static final int name_view = R.id.name_view;
    public static final int navigation_back = R.id.navigation_back;
    public static final int navigation_bar_content = R.id.navigation_bar_content;
    public static final int navigation_capsule = R.id.navigation_capsule;
    public static final int navigation_close = R.id.navigation_close;
    public static final int navigation_menu = R.id.navigation_menu;
    public static final int navigation_items = R.id.navigation_items;
    public static final int navigation_view = R.id.navigation_view;
    public static final int open_document_navigation_bar = R.id.open_document_navigation_bar;
    public static final int open_document_web_view = R.id.open_document_web_view;
    public static final int poi_check = R.id.poi_check;
    public static final int poi_snippet = R.id.poi_snippet;
    public static final int poi_title = R.id.poi_title;
    public static final int point_view = R.id.point_view;
    public static final int retry = R.id.retry;
    public static final int sharedImage = R.id.sharedImage;
    public static final int textEditImage = R.id.textEditImage;
    public static final int textEditInput = R.id.textEditInput;
    public static final int textEditLabel = R.id.textEditLabel;
    /**
     * As with the editorPanel ids, each textEditPanel ordinal names its own view id.
     */
    public static final int textEditPanelFifth = R.id.textEditPanelFifth;
    public static final int textEditPanelFirst = R.id.textEditPanelFirst;
    public static final int textEditPanelFourth = R.id.textEditPanelFourth;
    public static final int textEditPanelSecond = R.id.textEditPanelSecond;
    public static final int textEditPanelSeventh = R.id.textEditPanelSeventh;
    public static final int textEditPanelSixth = R.id.textEditPanelSixth;
    public static final int textEditPanelThird = R.id.textEditPanelThird;
    public static final int textEditTopPanel = R.id.textEditTopPanel;
    public static final int titleText = R.id.titleText;
}
