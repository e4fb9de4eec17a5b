/*
 * Checks the reply to a mark-all-read request and shows an error toast unless it reports success.
 * The body is parsed as JSON and both status and code must be 200; for example, status 200 with
 * code 500 still shows the server's msg. A request failure shows the exception message instead.
 */
package com.galveza.qy_portal.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class MarkReadCallback extends AyResponseCallback<String> {

    public MarkReadCallback(MessageNoticeAdapter adapter) {}

    @Override
    public void onSuccess(String str) {
        JSONObject jub = JSON.parseObject(str);
        int status = jub.getIntValue("status");
        int code = jub.getIntValue("code");
        if (status != 200 || code !=200) {
            ToastUtil.getInstance().showToast(jub.getString("msg"), ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

}
