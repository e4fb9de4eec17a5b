// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.model.BaseUiConversation (not served by
// any registry): a row of the conversation list: the conversation (mCore) and what the row shows.
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class BaseUiConversation {
    public Conversation mCore;

    public BaseUiConversation(Conversation conversation) {
        mCore = conversation;
    }

    /** The conversation's title, else the group's or user's name, else the target id. */
    public String getTitle(Context context) {
        if (!TextUtils.isEmpty(mCore.getConversationTitle())) return mCore.getConversationTitle();
        if (mCore.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(mCore.getTargetId());
            if (group != null && !TextUtils.isEmpty(group.getName())) return group.getName();
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(mCore.getTargetId());
            if (user != null && !TextUtils.isEmpty(user.getName())) return user.getName();
        }
        return mCore.getTargetId();
    }

    public Uri getPortrait() {
        if (!TextUtils.isEmpty(mCore.getPortraitUrl())) return Uri.parse(mCore.getPortraitUrl());
        if (mCore.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(mCore.getTargetId());
            return group == null ? null : group.getPortraitUri();
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(mCore.getTargetId());
        return user == null ? null : user.getPortraitUri();
    }

    /** The latest message's summary (or the draft). */
    public CharSequence getSummary(Context context) {
        if (!TextUtils.isEmpty(mCore.getDraft())) return mCore.getDraft();
        if (mCore.getLatestMessage() == null) return "";
        return RongConfigCenter.conversationConfig().getMessageSummary(context, mCore.getLatestMessage());
    }

    public int getUnreadCount() {
        return mCore.getUnreadMessageCount();
    }

    public long getTime() {
        return mCore.getSentTime();
    }
}
