/*
 * Sends a multi-recipient forward one target at a time. Each message received is taken as the
 * result of the previous send and merged into deliveryState, and then the next recipient in list
 * is sent, either at once or after a delay. After the last recipient it posts the merged state to
 * the caller's handler. It reads and writes ChatForwardHelper's static index, time, reply and
 * handler.
 */
package com.galveza.component_chat.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altano.appresource.entity.ShareMsgEntity;
import com.galveza.organizationstructure.models.SocialObject;

import java.util.List;

public class ForwardSendHandler extends Handler {

    public final List list;
    public final Context context;
    /**
     * Starts at -1; if no what 1 or 0 arrives before the batch ends, the caller receives -1.
     */
    public int deliveryState = -1;
    public final ShareMsgEntity entity;
    public final Handler handler;

    public ForwardSendHandler(Looper mainLooper, List list
            , Context context, ShareMsgEntity entity, Handler handler) {
        super(mainLooper);
        this.list = list;
        this.context = context;
        this.entity = entity;
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1：发送成功，0：发送失败，2：部分成功部分失败
        switch (msg.what) {
            // Trace: results 1 then 0 give 1 then 2, and 0 then 0 stay 0. Any other what value
            // leaves the state alone but still advances the index.
            case 1:
                if (deliveryState == 0) {
                    deliveryState = 2;
                } else {
                    deliveryState = 1;
                }
                break;
            case 0:
                if (deliveryState == 1) {
                    deliveryState = 2;
                } else {
                    deliveryState = 0;
                }
                break;
        }

        ChatForwardHelper.currentIndex++;

        if (ChatForwardHelper.currentIndex < list.size()) {
            long now = System.currentTimeMillis();
            // 如果上一次发送消息和这一次发送消息间隔超过 260ms
            // 直接发送消息，否则，延迟发送
            if (now - ChatForwardHelper.lastSendTime > 260) {
                ChatForwardHelper.forwardToSocialObject(context
                        , (SocialObject) list.get(ChatForwardHelper.currentIndex)
                        , entity, ChatForwardHelper.replyText, ChatForwardHelper.sendHandler);
            } else {
                // Example: 100 ms since the last send delays the next one by 300 - 100 = 200 ms.
                // The runnable is posted on the caller's handler, not on this one.
                handler.postDelayed(new ForwardSendRunnable(this), 300 - (now - ChatForwardHelper.lastSendTime));
            }
            // Updated to the handling time even when the send itself was delayed.
            ChatForwardHelper.lastSendTime = now;
        } else {
            handler.sendEmptyMessage(deliveryState);
        }
    }
}
