/*
 * Chains the sends of a multi-item share. Each item's send result either schedules the next item,
 * moves on to the sender's trailing text step, or reports the error to the sender's handler. Each
 * step is paced by the sender's last send time.
 */
package com.galveza.component_chat.dialog;

import android.os.Handler;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.List;

public class ListSendCallback implements IRongCallback.ISendMessageCallback {
    public final ShareSender sender;
    public final List list;
    public final int index;

    public ListSendCallback(ShareSender sender, List list, int index){
        this.sender = sender;
        this.list = list;
        this.index = index;
    }

    @Override
    public void onAttached(Message message) {

    }

    // Waits 300 ms unless more than 300 ms have passed since the last send
    @Override
    public void onSuccess(Message message) {
        new Handler().postDelayed(() -> sendNext(list, index),
                (System.currentTimeMillis() - sender.lastSendTime > 300) ? 1 : 300);
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        // Errors get the same pacing, then stop the chain, so later items are not sent.
        new Handler().postDelayed(() -> notifyError(errorCode),(System.currentTimeMillis() - sender.lastSendTime > 300) ? 1 : 300);
    }

    private void notifyError(RongIMClient.ErrorCode errorCode) {
        try {
            sender.handler.sendMessage(sender.handler.obtainMessage(0, errorCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNext(List list, int index) {
        // Index is the item just sent. With 3 items, index 2 is the last and leads to sendShare,
        // while index 0 goes on to send item 1.
        if (list.size() == index + 1) {
            try {
                ShareSender.sendShare(sender);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ShareSender.sendListItem(sender, list, index + 1);
        }
    }
}
