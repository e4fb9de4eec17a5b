package com.altano.coreflow;

/** Resource ids of coreflow strings, by resource name. */
public final class StringRes {
    public static final int associatedDataCount = com.altano.coreflow.R.string.associatedDataCount;
    public static final int bind_phone_message = com.altano.coreflow.R.string.bind_phone_message;
    public static final int cancel = com.altano.coreflow.R.string.cancel;
    public static final int configSaveSuccess = com.altano.coreflow.R.string.configSaveSuccess;
    public static final int confirm = com.altano.coreflow.R.string.confirm;
    public static final int context_required = com.altano.coreflow.R.string.context_required;
    public static final int continue_fill = com.altano.coreflow.R.string.continue_fill;
    public static final int dateRangeEndLabel = com.altano.coreflow.R.string.dateRangeEndLabel;
    public static final int dateRangeStartLabel = com.altano.coreflow.R.string.dateRangeStartLabel;
    public static final int dateTimePickerTitle = com.altano.coreflow.R.string.dateTimePickerTitle;
    public static final int deleteConfirmMessage = com.altano.coreflow.R.string.deleteConfirmMessage;
    public static final int editLabel = com.altano.coreflow.R.string.editLabel;
    public static final int emptyResponseMessage = com.altano.coreflow.R.string.emptyResponseMessage;
    public static final int error_title = com.altano.coreflow.R.string.error_title;
    public static final int exit = com.altano.coreflow.R.string.exit;
    public static final int headRightText = com.altano.coreflow.R.string.headRightText;
    public static final int more = com.altano.coreflow.R.string.more;
    public static final int moreOperate = com.altano.coreflow.R.string.moreOperate;
    public static final int noData = com.altano.coreflow.R.string.noData;
    public static final int password_verify_info = com.altano.coreflow.R.string.password_verify_info;
    public static final int password_verify_message = com.altano.coreflow.R.string.password_verify_message;
    public static final int password_wrong = com.altano.coreflow.R.string.password_wrong;
    public static final int password_wrong_too_many = com.altano.coreflow.R.string.password_wrong_too_many;
    public static final int payment_done_tip = com.altano.coreflow.R.string.payment_done_tip;
    public static final int recordLoadError = com.altano.coreflow.R.string.recordLoadError;
    public static final int rollbackNodesLoadFailedMessage = com.altano.coreflow.R.string.rollbackNodesLoadFailedMessage;
    public static final int saveSuccess = com.altano.coreflow.R.string.saveSuccess;
    public static final int searchHint = com.altano.coreflow.R.string.searchHint;
    public static final int searchKeywordEmpty = com.altano.coreflow.R.string.searchKeywordEmpty;
    public static final int searchTitle = com.altano.coreflow.R.string.searchTitle;
    public static final int send_code_failed = com.altano.coreflow.R.string.send_code_failed;
    public static final int slave_item_no_edit_permission = com.altano.coreflow.R.string.slave_item_no_edit_permission;
    public static final int submitSuccess = com.altano.coreflow.R.string.submitSuccess;
    public static final int submit_finish_message = com.altano.coreflow.R.string.submit_finish_message;
    public static final int submit_success = com.altano.coreflow.R.string.submit_success;
    public static final int submitting = com.altano.coreflow.R.string.submitting;
    public static final int text_hint = com.altano.coreflow.R.string.text_hint;
    public static final int toast_attachment_id_empty = com.altano.coreflow.R.string.toast_attachment_id_empty;
    public static final int verify_code_empty = com.altano.coreflow.R.string.verify_code_empty;
    public static final int verify_code_sent_message = com.altano.coreflow.R.string.verify_code_sent_message;
    public static final int verify_title = com.altano.coreflow.R.string.verify_title;

    private StringRes() {
    }
}
