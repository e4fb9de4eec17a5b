package com.galveza.component_chat.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.component_chat.FavoriteMsgActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.MsgPushContentUtils;
import com.galveza.component_chat.utils.SendMediaMsgUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MediaMessageContent;

/**
 * "Favourites" in the chat's plus panel: opens the favourites as a picker and sends the picked
 * favourite messages into the conversation that was open.
 */
public class FavoriteChoosePlugin implements IPluginModule {
    private static final int REQUEST_FAVORITE = 0x46;

    private Context context;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public String obtainIconText(Context context) {
        return context.getResources().getString(R.string.plugin_icon_favorite);
    }

    @Override
    public String obtainTitle(Context context) {
        return AppResourceUtils.getResourceString(context, R.string.qy_resource_collection);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension, int index) {
        context = currentFragment.getActivity();
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Intent intent = new Intent(context, FavoriteMsgActivity.class);
        intent.putExtra("getMsg", true);
        intent.putExtra("targetId", targetId);
        intent.putExtra("isGroup", conversationType == Conversation.ConversationType.GROUP);
        extension.startActivityForPluginResult(intent, REQUEST_FAVORITE, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FAVORITE || resultCode != Activity.RESULT_OK || data == null || context == null) {
            return;
        }
        Serializable extra = data.getSerializableExtra("msgList");
        List<MessageContent> contents = extra instanceof List ? (List<MessageContent>) extra : new ArrayList<>();
        for (MessageContent content : contents) {
            Message message = Message.obtain(targetId, conversationType, content);
            if (content instanceof MediaMessageContent) {
                SendMediaMsgUtils.sendMediaMessage(context, message, null);
            } else {
                RongIM.getInstance().sendMessage(message, MsgPushContentUtils.getPushContent(message), null,
                        (IRongCallback.ISendMessageCallback) null);
            }
        }
    }
}
