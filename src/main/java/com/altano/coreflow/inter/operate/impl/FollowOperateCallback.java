/*
 * Completes a follow request. On success it marks the Operate as followed through OperateUtil and
 * shows follow_success. It then calls onRemoved and then onReload on the InfoOperateHandler, in
 * that order. A failure only toasts the server message and leaves the Operate unchanged.
 */
package com.altano.coreflow.inter.operate.impl;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.util.OperateUtil;

public class FollowOperateCallback extends AyResponseCallback<String> {
    public final InfoOperateHandler followPresenter;
    public final Operate operate;

    public FollowOperateCallback(InfoOperateHandler followPresenter, ProgressDialogCallBack callBack, Operate operate) {
        super(callBack);
        this.followPresenter = followPresenter;
        this.operate = operate;
    }

    @Override
    public void onFail(ApiException ex) {
        ToastUtil.getInstance().showToast(ex.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(String entity) {
        // The local Operate flag is flipped only after the server reports success, so a failed
        // request never shows it as followed.
        OperateUtil.setFollowOperate(operate, true);
        ToastUtil.getInstance().showToast(R.string.follow_success, ToastUtil.TOAST_TYPE.SUCCESS);
        followPresenter.onRemoved();
        followPresenter.onReload();
    }
}
