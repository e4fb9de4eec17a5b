package com.altano.coreflow;

/** Resource ids of coreflow drawables, by resource name. */
public final class DrawableRes2 {
    public static final int appointment_label_normal_bg = com.altano.coreflow.R.drawable.appointment_label_normal_bg;
    public static final int appointment_label_selected_bg = com.altano.coreflow.R.drawable.appointment_label_selected_bg;
    public static final int arrowCollapsed = com.altano.coreflow.R.drawable.arrow_collapsed;
    public static final int arrowExpanded = com.altano.coreflow.R.drawable.arrow_expanded;
    public static final int arrow_collapsed = com.altano.coreflow.R.drawable.arrow_collapsed;
    public static final int arrow_expanded = com.altano.coreflow.R.drawable.arrow_expanded;
    public static final int attachAudio = com.altano.coreflow.R.drawable.attach_audio;
    public static final int attachDefault = com.altano.coreflow.R.drawable.attach_default;
    public static final int attachExcel = com.altano.coreflow.R.drawable.attach_excel;
    public static final int attachImage = com.altano.coreflow.R.drawable.attach_image;
    public static final int attachPdf = com.altano.coreflow.R.drawable.attach_pdf;
    public static final int attachPpt = com.altano.coreflow.R.drawable.attach_ppt;
    public static final int attachTxt = com.altano.coreflow.R.drawable.attach_txt;
    public static final int attachVideo = com.altano.coreflow.R.drawable.attach_video;
    public static final int attachWord = com.altano.coreflow.R.drawable.attach_word;
    public static final int attachZip = com.altano.coreflow.R.drawable.attach_zip;
    public static final int bg_main_right = com.altano.coreflow.R.drawable.bg_main_right;
    public static final int bg_main_single = com.altano.coreflow.R.drawable.bg_main_single;
    public static final int bg_more_label = com.altano.coreflow.R.drawable.bg_more_label;
    public static final int bg_secondary_left = com.altano.coreflow.R.drawable.bg_secondary_left;
    public static final int bg_secondary_single = com.altano.coreflow.R.drawable.bg_secondary_single;
    public static final int checkbox_checked = com.altano.coreflow.R.drawable.checkbox_checked;
    public static final int checkbox_unchecked = com.altano.coreflow.R.drawable.checkbox_unchecked;
    public static final int checkedBox = com.altano.coreflow.R.drawable.checked_box;
    public static final int colorValueBackground = com.altano.coreflow.R.drawable.color_value_background;
    public static final int defaultAvatar = com.altano.coreflow.R.drawable.default_avatar;
    public static final int default_avatar = com.altano.coreflow.R.drawable.default_avatar;
    public static final int default_head_sculpture = com.altano.coreflow.R.drawable.default_head_sculpture;
    public static final int departmentIcon = com.altano.coreflow.R.drawable.department_icon;
    public static final int dividerDrawable = com.altano.coreflow.R.drawable.divider_drawable;
    public static final int divider_empty = com.altano.coreflow.R.drawable.divider_empty;
    public static final int divider_line = com.altano.coreflow.R.drawable.divider_line;
    public static final int editCursor = com.altano.coreflow.R.drawable.edit_cursor;
    public static final int emptyListDivider = com.altano.coreflow.R.drawable.empty_list_divider;
    public static final int empty_image = com.altano.coreflow.R.drawable.empty_image;
    public static final int fieldDivider = com.altano.coreflow.R.drawable.field_divider;
    public static final int fieldValueBackground = com.altano.coreflow.R.drawable.field_value_background;
    public static final int flow_icon_super_current_node = com.altano.coreflow.R.drawable.flow_icon_super_current_node;
    public static final int flow_icon_super_node = com.altano.coreflow.R.drawable.flow_icon_super_node;
    public static final int listDivider = com.altano.coreflow.R.drawable.list_divider;
    public static final int list_divider = com.altano.coreflow.R.drawable.list_divider;
    public static final int mainButtonBg = com.altano.coreflow.R.drawable.main_button_bg;
    public static final int mainButtonSingleBg = com.altano.coreflow.R.drawable.main_button_single_bg;
    public static final int main_button_bg = com.altano.coreflow.R.drawable.main_button_bg;
    public static final int main_button_single_bg = com.altano.coreflow.R.drawable.main_button_single_bg;
    public static final int nextUserNodeIcon = com.altano.coreflow.R.drawable.next_user_node_icon;
    public static final int nodeCurrent = com.altano.coreflow.R.drawable.node_current;
    public static final int nodeNormal = com.altano.coreflow.R.drawable.node_normal;
    public static final int resource_icon_arrow_down = com.altano.coreflow.R.drawable.resource_icon_arrow_down;
    public static final int resource_icon_arrow_up = com.altano.coreflow.R.drawable.resource_icon_arrow_up;
    public static final int roleGroupIcon = com.altano.coreflow.R.drawable.role_group_icon;
    public static final int secondaryButtonBg = com.altano.coreflow.R.drawable.secondary_button_bg;
    public static final int secondaryButtonSingleBg = com.altano.coreflow.R.drawable.secondary_button_single_bg;
    public static final int secondary_button_bg = com.altano.coreflow.R.drawable.secondary_button_bg;
    public static final int secondary_button_single_bg = com.altano.coreflow.R.drawable.secondary_button_single_bg;
    public static final int shape_flow_bg_ccc_yuan_top_divider = com.altano.coreflow.R.drawable.shape_flow_bg_ccc_yuan_top_divider;
    public static final int shape_flow_bg_ff9f33_yuan_top_divider = com.altano.coreflow.R.drawable.shape_flow_bg_ff9f33_yuan_top_divider;
    public static final int slave_arrow_collapsed = com.altano.coreflow.R.drawable.slave_arrow_collapsed;
    public static final int slave_arrow_expanded = com.altano.coreflow.R.drawable.slave_arrow_expanded;
    public static final int slave_field_color_background = com.altano.coreflow.R.drawable.slave_field_color_background;
    public static final int slave_field_default_background = com.altano.coreflow.R.drawable.slave_field_default_background;
    public static final int slave_tab_all_bg = com.altano.coreflow.R.drawable.slave_tab_all_bg;
    public static final int slave_tab_todo_bg = com.altano.coreflow.R.drawable.slave_tab_todo_bg;
    public static final int sortAsc = com.altano.coreflow.R.drawable.sort_asc;
    public static final int sortDesc = com.altano.coreflow.R.drawable.sort_desc;
    public static final int sortNone = com.altano.coreflow.R.drawable.sort_none;
    public static final int titleColorBackground = com.altano.coreflow.R.drawable.title_color_background;
    public static final int titleDefaultBackground = com.altano.coreflow.R.drawable.title_default_background;
    public static final int uncheckedBox = com.altano.coreflow.R.drawable.unchecked_box;
    public static final int wrEditBackground = com.altano.coreflow.R.drawable.wr_edit_background;

    private DrawableRes2() {
    }
}
