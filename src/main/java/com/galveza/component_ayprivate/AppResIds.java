/*
 * Collects the resource ids of the menu rows, the bind buttons and the two row layouts under fixed
 * names, so other classes reach them through the nested Ids and Layouts holders.
 */
package com.galveza.component_ayprivate;

/**
 * Resources of the menu rows (view.ItemMenuView, view.ItemTextSetView) and the third-party account
 * page, by resource name.
 */
public final class AppResIds {
    /**
     * Each field copies the generated R.id value of the same name, so renaming a resource breaks
     * compilation here first.
     */
    public static final class Ids {
        public static final int dingtalkBindButton = R.id.dingtalkBindButton;
        public static final int feishuBindButton = R.id.feishuBindButton;
        public static final int qqBindButton = R.id.qqBindButton;
        public static final int sinaBindButton = R.id.sinaBindButton;
        public static final int wechatBindButton = R.id.wechatBindButton;
        public static final int weworkBindButton = R.id.weworkBindButton;
        public static final int item_menu_label = R.id.item_menu_label;
        public static final int item_menu_logo = R.id.item_menu_logo;
        public static final int item_menu_notice = R.id.item_menu_notice;
        public static final int item_text_set_arrow = R.id.item_text_set_arrow;
        public static final int item_text_set_title = R.id.item_text_set_title;
        public static final int item_text_set_value = R.id.item_text_set_value;
    }

    public static final class Layouts {
        /**
         * These names drop the _ayprivate suffix that the layout resources carry.
         */
        public static final int item_menu_view = R.layout.item_menu_view_ayprivate;
        public static final int item_text_set_view = R.layout.item_text_set_view_ayprivate;
    }
}
