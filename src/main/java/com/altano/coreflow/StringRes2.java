package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class StringRes2 {
    public static final int append_param = com.altano.coreflow.R.string.append_param;
    public static final int bind_phone_hint = com.altano.coreflow.R.string.bind_phone_hint;
    public static final int bpm_detail_error = com.altano.coreflow.R.string.bpm_detail_error;
    public static final int context_required = com.altano.coreflow.R.string.context_required;
    public static final int delete = com.altano.coreflow.R.string.delete;
    public static final int history_field_label = com.altano.coreflow.R.string.history_field_label;
    public static final int history_field_title = com.altano.coreflow.R.string.history_field_title;
    public static final int history_operate_add = com.altano.coreflow.R.string.history_operate_add;
    public static final int history_operate_delete = com.altano.coreflow.R.string.history_operate_delete;
    public static final int history_operate_modify = com.altano.coreflow.R.string.history_operate_modify;
    public static final int info_calendar_title = com.altano.coreflow.R.string.info_calendar_title;
    public static final int info_empty = com.altano.coreflow.R.string.info_empty;
    public static final int info_end = com.altano.coreflow.R.string.info_end;
    public static final int info_error = com.altano.coreflow.R.string.info_error;
    public static final int info_loading = com.altano.coreflow.R.string.info_loading;
    public static final int input_code_empty = com.altano.coreflow.R.string.input_code_empty;
    public static final int input_password_hint = com.altano.coreflow.R.string.input_password_hint;
    public static final int labelCancelDefault = com.altano.coreflow.R.string.labelCancelDefault;
    public static final int labelEdit = com.altano.coreflow.R.string.labelEdit;
    public static final int labelSetDefault = com.altano.coreflow.R.string.labelSetDefault;
    public static final int more = com.altano.coreflow.R.string.more;
    public static final int operate_associated = com.altano.coreflow.R.string.operate_associated;
    public static final int password_dialog_action = com.altano.coreflow.R.string.password_dialog_action;
    public static final int password_error = com.altano.coreflow.R.string.password_error;
    public static final int password_error_limit = com.altano.coreflow.R.string.password_error_limit;
    public static final int search_empty_tip = com.altano.coreflow.R.string.search_empty_tip;
    public static final int search_hint = com.altano.coreflow.R.string.search_hint;
    public static final int search_key_empty_tip = com.altano.coreflow.R.string.search_key_empty_tip;
    public static final int search_list_title = com.altano.coreflow.R.string.search_list_title;
    public static final int send_code_failed = com.altano.coreflow.R.string.send_code_failed;
    public static final int shareEditable = com.altano.coreflow.R.string.shareEditable;
    public static final int shareReadable = com.altano.coreflow.R.string.shareReadable;
    public static final int share_select_all = com.altano.coreflow.R.string.share_select_all;
    public static final int share_title = com.altano.coreflow.R.string.share_title;
    public static final int sms_code_sent_format = com.altano.coreflow.R.string.sms_code_sent_format;
    public static final int submit_success = com.altano.coreflow.R.string.submit_success;
    public static final int verify_dialog_title = com.altano.coreflow.R.string.verify_dialog_title;

    private StringRes2() {
    }
}
