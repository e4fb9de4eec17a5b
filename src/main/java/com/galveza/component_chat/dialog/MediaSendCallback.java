/*
 * Callback for one media-interface send within a share. Success moves the sender on to its
 * trailing text step via sendShare, and an error is posted to the sender's handler as what 0 with
 * the error code. Attach, progress and cancel events are ignored.
 */
package com.galveza.component_chat.dialog;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class MediaSendCallback implements IRongCallback.ISendMediaMessageCallback {
    public final ShareSender sender;

    public MediaSendCallback(ShareSender sender) {
        this.sender = sender;
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        try {
            sender.handler.sendMessage(sender.handler.obtainMessage(0, errorCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttached(Message message) {

    }

    @Override
    public void onProgress(Message message, int i) {

    }

    @Override
    public void onCanceled(Message message) {

    }

    @Override
    public void onSuccess(Message message) {
        try {
            ShareSender.sendShare(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
