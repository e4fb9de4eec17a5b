/*
 * Completes a card-configuration save. Success shows a success toast, returns RESULT_OK and closes
 * the activity. Failure shows the error message as an error toast and leaves the activity open.
 */
package com.altano.coreflow.info;

import android.app.Activity;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.StringRes;

public class CardConfigureCallback extends AyResponseCallback<String> {

    public final CardConfigureActivity activity;

    public CardConfigureCallback(CardConfigureActivity cardConfigureActivity) {
        this.activity = cardConfigureActivity;
    }

    @Override
    public void onSuccess(String data) {
        ToastUtil.getInstance().showToast(StringRes.configSaveSuccess, ToastUtil.TOAST_TYPE.SUCCESS);
        // The result is set before finish so that it travels with the closing activity.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }
}
