/*
 * Handles the reply to a duplicate check for one record. The body is a JSON array of record ids,
 * and whether the owner's recordId is among them decides between the repeat and no-repeat toasts.
 * After a successful reply the owner's onRemoved runs whatever the body held; a failure only shows
 * the server message.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;

import java.util.List;

public class DuplicateCheckCallback extends AyResponseCallback<String> {

    public final InfoOperateHandler handler;

    public DuplicateCheckCallback(InfoOperateHandler owner, ProgressDialogCallBack callback) {
        super(callback);
        this.handler = owner;
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(String s) {
        // Parse or lookup errors are printed and swallowed so onRemoved below still runs; an empty
        // body shows no toast at all.
        try {
            if (!TextUtils.isEmpty(s)){
                List<String> recordList = JSON.parseArray(s, String.class);
                boolean repeat = recordList.contains(handler.recordId);
                if (repeat){
                    ToastUtil.getInstance().showToast(R.string.aypf_pattern_repeat_true, ToastUtil.TOAST_TYPE.ERROR);
                } else{
                    ToastUtil.getInstance().showToast(R.string.aypf_pattern_repeat_no_false, ToastUtil.TOAST_TYPE.SUCCESS);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        handler.onRemoved();
    }
}
