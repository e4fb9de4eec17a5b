package com.galveza.component_chat.dialog;

import com.altano.appresource.util.ToastUtil;
import com.galveza.component_chat.R;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/** Result of sending the text of a voice-to-text dialog: a failed send is told with a toast. */
public class SendTextMessageCallback implements IRongCallback.ISendMessageCallback {
    public final VoiceToTextDialog dialog;

    public SendTextMessageCallback(VoiceToTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAttached(Message message) {
    }

    @Override
    public void onSuccess(Message message) {
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        ToastUtil.getInstance().showToast(R.string.qy_resource_send_fail, ToastUtil.TOAST_TYPE.ERROR);
    }
}
