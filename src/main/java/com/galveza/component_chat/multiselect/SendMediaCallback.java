/*
 * Send callback for media messages that reacts only to failures; the attach, progress, success and
 * cancel callbacks do nothing. onError turns the SDK error code into an error toast.
 */
package com.galveza.component_chat.multiselect;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component_chat.R;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class SendMediaCallback implements IRongCallback.ISendMediaMessageCallback {
    @Override
    public void onAttached(Message message) {

    }

    @Override
    public void onProgress(Message message, int i) {

    }

    @Override
    public void onSuccess(Message message) {

    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        // Two specific error codes get their own tip strings; any other code falls back to the
        // generic send-failure string.
        switch (errorCode.getValue()) {
            case 34003:
                ToastUtil.getInstance().showToast(R.string.qy_chat_send_gif_limit_tips, ToastUtil.TOAST_TYPE.ERROR);
                break;
            case 30016:
                ToastUtil.getInstance().showToast(R.string.qy_chat_send_limit_tips, ToastUtil.TOAST_TYPE.ERROR);
                break;
            default:
                ToastUtil.getInstance().showToast(R.string.qy_resource_send_fail, ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    @Override
    public void onCanceled(Message message) {

    }
}
