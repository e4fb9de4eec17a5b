package com.galveza.component_chat.actions;

import android.content.Context;
import android.text.TextUtils;

import com.altano.appresource.AppManager;
import com.galveza.component_chat.api.ChatConstants;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/** Opens group chats found by the search. */
public class ChatGroupActions {

    /** Opens the chat of the group groupId of entId, refreshing its name and portrait. */
    public static void onOpenGroupChat(String entId, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ChatConstants.refreshGroupInfo(entId, groupId);
        Context context = AppManager.getAppManager().currentActivity();
        if (context == null) {
            context = AppManager.getAppManager().getGlobalContext();
        }
        RouteUtils.routeToConversationActivity(context, Conversation.ConversationType.GROUP, groupId, null);
    }
}
