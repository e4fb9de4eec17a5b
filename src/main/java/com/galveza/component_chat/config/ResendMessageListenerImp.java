/*
 * Re-sends a message through RongIM, choosing the send path by content type: file, image, sight
 * and GIF messages go to SendMediaMsgUtils with the current activity; location messages use
 * sendLocationMessage; other media content is sent with sendMessage when it already has a media
 * URL and with sendMediaMessage otherwise; anything else goes out as an ordinary message. Each
 * RongIM path reports through a new SendMediaCallback, and any exception is caught and printed so
 * a failed resend does not propagate to the caller.
 */
package com.galveza.component_chat.config;

import android.app.Activity;

import com.altano.appresource.AppManager;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.multiselect.SendMediaCallback;
import com.galveza.component_chat.utils.MsgPushContentUtils;
import com.galveza.component_chat.utils.SendMediaMsgUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;

import app.message.setting.ResendListener;

public class ResendMessageListenerImp implements ResendListener {

    @Override
    public void resendMessage(Message message) {
        try {
            Activity activity = AppManager.getAppManager().currentActivity();

            // These types are tested before the general MediaMessageContent branch, so any of them
            // that is media content takes the helper path rather than the generic one.
            if (message.getContent() instanceof FileMessage ||
                    message.getContent() instanceof ImageMessage ||
                    message.getContent() instanceof QYSightMessage ||
                    message.getContent() instanceof GIFMessage) {

                SendMediaMsgUtils.sendMediaMessage(activity, message, null);

            } else if (message.getContent() instanceof LocationMessage) {

                RongIM.getInstance().sendLocationMessage(message,
                        null, null, new SendMediaCallback());

            } else if (message.getContent() instanceof MediaMessageContent) { //其他媒体文件
                // With a media URL already set, the message goes out through plain sendMessage;
                // without one it goes through sendMediaMessage, RongIM's path for content whose
                // media still has to be uploaded.
                if (((MediaMessageContent) message.getContent()).getMediaUrl() != null) {
                    RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message),
                            null, new SendMediaCallback());
                } else {
                    RongIM.getInstance().sendMediaMessage(message, MsgPushContentUtils.getPushContent(message),
                            null, new SendMediaCallback());
                }
            } else {
                RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null, new SendMediaCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
