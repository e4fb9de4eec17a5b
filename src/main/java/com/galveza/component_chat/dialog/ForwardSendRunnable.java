/*
 * Carries out a delayed batch send. When it runs, it forwards the entity to the recipient at
 * ChatForwardHelper.currentIndex with the stored reply and sendHandler, so the index is read at
 * run time, not when the send was scheduled.
 */
package com.galveza.component_chat.dialog;

import com.galveza.organizationstructure.models.SocialObject;

public class ForwardSendRunnable implements Runnable {
    public final ForwardSendHandler forwardSendHandler;

    public ForwardSendRunnable(ForwardSendHandler forwardSendHandler) {
        this.forwardSendHandler = forwardSendHandler;
    }

    @Override
    public void run() {
        ChatForwardHelper.forwardToSocialObject(forwardSendHandler.context
                , (SocialObject) forwardSendHandler.list.get(ChatForwardHelper.currentIndex)
                , forwardSendHandler.entity, ChatForwardHelper.replyText, ChatForwardHelper.sendHandler);
    }
}
