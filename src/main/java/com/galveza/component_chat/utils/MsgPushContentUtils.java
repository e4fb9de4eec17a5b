/*
 * Produces the notification text for a Message. For text and quote messages it also attaches a
 * MessagePushConfig to the message itself. Text-type messages get a title taken from the cached
 * group name, or from the current user's name outside groups, plus an iOS config from
 * getIosConfig. The listed rich types instead get a fixed localized tag string, so their payload
 * is not previewed. Plain text messages, and any type not listed, return null.
 */
package com.galveza.component_chat.utils;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYGroupVoteMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.IOSConfig;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessagePushConfig;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HQVoiceMessage;
import io.rong.message.TextMessage;

/**
 * desc : 消息推送utils
 */
public class MsgPushContentUtils {

    /**
     * 获取消息通知栏的文字描述信息
     *
     * @param msg 消息实体类
     * @return 文字描述
     */
    public static String getPushContent(Message msg) {
        // Stays null unless a branch assigns it, which is why a plain TextMessage and any unlisted
        // type return null.
        String content = null;
        MessageContent messageContent = msg.getContent();
        if (messageContent instanceof TextMessage || messageContent instanceof QuoteTextMessage) {
            if (msg.getConversationType() == Conversation.ConversationType.GROUP) {
                // The group name comes from the SDK cache only, so an uncached group yields an
                // empty title.
                Group group = RongUserInfoManager.getInstance().getGroupInfo(msg.getTargetId());
                String title;
                if (group != null) {
                    title = group.getName();
                } else {
                    title = "";
                }
                MessagePushConfig pushConfig = new MessagePushConfig
                        .Builder()
                        .setPushTitle(title)
                        .setIOSConfig(getIosConfig())
                        .build();
                // Only quote messages get push content set here, and only their text is returned.
                if (messageContent instanceof QuoteTextMessage) {
                    QuoteTextMessage quoteTextMessage = (QuoteTextMessage) messageContent;
                    content = quoteTextMessage.getContent();
                    if (msg.getConversationType() == Conversation.ConversationType.GROUP) {
                        UserInfo userInfo = RongUserInfoManager.getInstance().getCurrentUserInfo();
                        if (userInfo != null) {
                            // Prefixes the current user's name and a colon. For example, a user
                            // named Ana quoting "ok" gives "Ana:ok". Without cached user info the
                            // quote text is used alone.
                            content = userInfo.getName() + ":" + content;
                        }
                    }
                    pushConfig.setPushContent(content);
                }
                // The config is stored on msg, so calling this method changes the message as a
                // side effect, not only the return value.
                msg.setMessagePushConfig(pushConfig);

            } else {
                // Outside groups the title is the current user's cached name, or empty when no
                // user info is cached.
                UserInfo userInfo = RongUserInfoManager.getInstance().getCurrentUserInfo();
                String title;
                if (userInfo != null) {
                    title = userInfo.getName();
                } else {
                    title = "";
                }
                MessagePushConfig pushConfig = new MessagePushConfig
                        .Builder()
                        .setPushTitle(title)
                        .setIOSConfig(getIosConfig())
                        .build();
                if (messageContent instanceof QuoteTextMessage) {
                    QuoteTextMessage quoteTextMessage = (QuoteTextMessage) messageContent;
                    content = quoteTextMessage.getContent();
                    if (msg.getConversationType() == Conversation.ConversationType.GROUP) {
                        userInfo = RongUserInfoManager.getInstance().getCurrentUserInfo();
                        if (userInfo != null) {
                            content = userInfo.getName() + ":" + content;
                        }
                    }
                    pushConfig.setPushContent(content);
                }
                msg.setMessagePushConfig(pushConfig);
            }
        } else if (messageContent instanceof GroupPlacardMessage) {
            //通知类消息不预览
            content = AppResourceUtils.getResourceString(R.string.qy_chat_tag_group_placard);
        } else if (messageContent instanceof QYGroupVoteMessage) {
            //投票不预览
            content = AppResourceUtils.getResourceString(R.string.qy_chat_tag_vote);
        } else if (messageContent instanceof AppUrlCardMessage) {
            //应用分享不预览
            content = AppResourceUtils.getResourceString(R.string.qy_chat_tag_app_share);
        } else if (messageContent instanceof QYCombineMessage) {
            //合并消息不预览
            content = AppResourceUtils.getResourceString(R.string.qy_chat_tag_combine);
        } else if (messageContent instanceof QYSightMessage) {
            //视频消息不预览
            content = AppResourceUtils.getResourceString(R.string.qy_chat_tag_video);
        } else if (messageContent instanceof HQVoiceMessage) {
            //语音不预览
            content = AppResourceUtils.getResourceString(R.string.qy_chat_tag_voice);
        }
        return content;
    }

    /**
     * Creates a fresh IOSConfig on every call. The apns-collapse-id is the current time in
     * milliseconds as text, so notifications share an id only within the same millisecond, and
     * APNs collapses notifications only when their ids match. The category is always
     * "Message_Reply".
     */
    private static IOSConfig getIosConfig() {
        IOSConfig iosConfig = new IOSConfig();
        // 设置 apns-collapse-id
        String id = "" + System.currentTimeMillis();
        iosConfig.setApns_collapse_id(id);
        //设置 category
        iosConfig.setCategory("Message_Reply");
        return iosConfig;
    }
}
