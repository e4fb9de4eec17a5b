/*
 * Receives the option list for an operation and either reports that none exist or shows them in a
 * ChoiceDialog. Both paths name the operation by the presenter's title, falling back to a default
 * string when the title is empty. Choices made in the dialog go to a DialogCallbackAdapter that
 * holds this callback.
 */
package com.altano.coreflow.inter.operate.impl;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.view.dialog.ChoiceDialog;

import java.util.List;

/**
 * Shows the returned options in a picker, or a toast when there are none.
 */
public class OptionListCallback extends AyResponseCallback {

    public final FlowOperateHandler presenter;

    public OptionListCallback(FlowOperateHandler presenter, ProgressDialogCallBack cb) {
        super(cb);
        this.presenter = presenter;
    }

    @Override
    public void onFail(ApiException e) {
        // The base class handles the failure first, and then the server message is toasted.
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object o) {
        List options = (List) o;

        // An empty list ends here with a short toast, and no dialog is built.
        if (options.size() == 0) {
            String operateName = TextUtils.isEmpty(presenter.title)
                ? presenter.activity.getString(R.string.cform_info_operate_name_10)
                : presenter.title;
            String addInstruct = presenter.activity.getString(R.string.cform_info_operate_option_empty, new Object[]{operateName});
            ToastUtil.getInstance().showShortToast(addInstruct);
            return;
        }

        ChoiceDialog.Builder builder = new ChoiceDialog.Builder();
        builder.context = presenter.activity;
        builder.items = options;
        builder.listener = new DialogCallbackAdapter(this);
        // The two fallbacks differ: the empty-list toast uses operate_name_10, while the dialog
        // title uses operate_name_2.
        builder.title = (TextUtils.isEmpty(presenter.title)
            ? presenter.activity.getString(R.string.cform_info_operate_name_2)
            : presenter.title);
        // Checked after the builder is filled, so a null presenter activity throws here with a
        // localized message rather than inside ChoiceDialog.
        if (builder.context == null) {
            throw new IllegalArgumentException(AppResourceUtils.getResourceString(R.string.cform_dialog_context_required));
        }
        ChoiceDialog choiceDialog = new ChoiceDialog(builder);
        AlertDialog dialog = choiceDialog.dialog;
        // Shows the dialog only when it exists and is not already visible.
        if (dialog != null && !dialog.isShowing()) {
            choiceDialog.dialog.show();
            Window window = choiceDialog.dialog.getWindow();
            // The content view is set after show(), once the dialog's window is in place.
            window.setContentView(choiceDialog.contentView);
            // let the soft keyboard open inside the dialog
            window.clearFlags(131072);
        }
    }

}
