/*
 * Handles the server reply to NoticeDialog's mark-as-read request. A failed call shows an error
 * toast. A reply counts as successful only when both "status" and "code" are 200, and then the
 * dialog is dismissed if it is still showing; otherwise the server's "msg" is shown.
 */
package com.galveza.component_chat.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class ReadNoticeCallback extends AyResponseCallback {

    public final NoticeDialog dialog;

    public ReadNoticeCallback(NoticeDialog noticeDialog) {
        dialog = noticeDialog;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(Object t) {
        // The reply body arrives as a String and is parsed here. fastjson's getIntValue gives 0
        // for a missing key, so a reply without "status" or "code" takes the toast path.
        JSONObject object = JSON.parseObject((String) t);
        boolean status = object.getIntValue("status") == 200;
        boolean isSuccess = object.getIntValue("code") == 200;
        // For example, {"status":200,"code":500,"msg":"x"} shows "x" and leaves the dialog open.
        if (!status || !isSuccess)
            ToastUtil.getInstance().showShortToast(object.getString("msg"));
        else {
            boolean isShowing = (dialog.dialog != null && dialog.dialog.isShowing());
            if (isShowing)
                dialog.dialog.dismiss();
        }
    }
}
