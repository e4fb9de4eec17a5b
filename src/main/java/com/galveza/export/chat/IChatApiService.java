/*
 * Declares the chat actions the host invokes through the chat module's provider: opening group or
 * private chats, pin and mute state per conversation, quiet hours, clearing media cache and
 * history, and refreshing cached user details. State setters and getters return nothing and
 * deliver their boolean outcome through a StateCallBack.
 */
package com.galveza.export.chat;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider /chat/api/chat of the chat module, obtained through ChatServiceUtil.getChatApiService.
 */
public interface IChatApiService extends IProvider {

    void startGroupChat(String groupId);

    void startPrivateChat(String userId);

    void startPrivateChat(Activity activity, String userId, String title, Boolean needAction);

    /**
     * The result comes back as one boolean through stateCallBack, not as a return value.
     */
    void setTop(String targetId, boolean isTop, StateCallBack stateCallBack);

    void setNotificationStatus(String targetId, boolean isClose, StateCallBack stateCallBack);

    void getIsTop(String targetId, StateCallBack stateCallBack);

    void getNotificationStatus(String targetId, StateCallBack stateCallBack);

    void setNotificationQuietHours(String startTime, int spanMinutes, StateCallBack stateCallBack);

    void removeNotificationQuietHours(StateCallBack stateCallBack);

    void clearChatMediaFileCache();

    void clearSingleChatHistory(String userId, boolean remoteDelete);

    void refreshUserInfoCache(String uniqueId, String userName, String userIcon);
}
