package com.altano.coreflow;

/** Resource ids of coreflow layouts, by resource name. */
public final class LayoutRes {
    public static final int activity_info_slave_modify = com.altano.coreflow.R.layout.activity_info_slave_modify;
    public static final int base_click_text_view = com.altano.coreflow.R.layout.base_click_text_view;
    public static final int checkable_option_item = com.altano.coreflow.R.layout.checkable_option_item;
    public static final int cmn_choice_label_item = com.altano.coreflow.R.layout.cmn_choice_label_item;
    public static final int flow_attachment_item = com.altano.coreflow.R.layout.flow_attachment_item;
    public static final int flow_data_item = com.altano.coreflow.R.layout.flow_data_item;
    public static final int flow_image_item = com.altano.coreflow.R.layout.flow_image_item;
    public static final int flow_picture_item = com.altano.coreflow.R.layout.flow_picture_item;
    public static final int icon_option_item = com.altano.coreflow.R.layout.icon_option_item;
    public static final int itemDateStatus = com.altano.coreflow.R.layout.item_date_status;
    public static final int itemLabelDropdown = com.altano.coreflow.R.layout.item_label_dropdown;
    public static final int layout_text_field = com.altano.coreflow.R.layout.layout_text_field;
    public static final int repeat_data_item = com.altano.coreflow.R.layout.repeat_data_item;
    public static final int searchList = com.altano.coreflow.R.layout.search_list;

    private LayoutRes() {
    }
}
