package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;

/**
 * Shows the outcome of an operation: a success toast followed by the
 * presenter's follow-up, or the server's error message.
 */
public class OperateResultCallback2 extends AyResponseCallback {

    public final FlowOperateHandler presenter;

    /**
     * No progress callback is passed to super here.
     */
    public OperateResultCallback2(FlowOperateHandler presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object o) {
        // result[0] is a success flag, and result[1] is the error text shown when that flag is
        // false.
        Object[] result = (Object[]) o;
        if ((boolean) result[0]) {
            // When the presenter has no title, a default operation name is used.
            String operateName = TextUtils.isEmpty(presenter.title)
                ? presenter.activity.getString(R.string.cform_info_operate_name_10)
                : presenter.title;
            String addInstruct = presenter.activity.getString(R.string.cform_operate_execute_instance_12, new Object[]{operateName});
            ToastUtil.getInstance().showToast(addInstruct, ToastUtil.TOAST_TYPE.SUCCESS);
            // finishAndRefresh runs only on success. A failure leaves the operation in place after
            // the error toast.
            presenter.finishAndRefresh();
        } else {
            ToastUtil.getInstance().showToast((String) result[1], ToastUtil.TOAST_TYPE.ERROR);
        }
    }

}
