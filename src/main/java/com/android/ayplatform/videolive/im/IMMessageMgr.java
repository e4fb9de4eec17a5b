/*
 * Runs a live room's barrage and audience tracking over a RongCloud chat room whose id is the
 * group id given to joinGroup. joinGroup must succeed before anything is sent: it registers this
 * object as a store listener, joins the chat room and, for an audience member, records itself and
 * broadcasts an enter command. Incoming messages arrive in onMessageChanged, which turns text
 * messages into barrage callbacks and enter or exit commands into audience-map updates. quitGroup
 * undoes all of this, so the same manager can join again.
 */
package com.android.ayplatform.videolive.im;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.ayplatform.videolive.im.bean.AudienceInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

/**
 * The live room's IM channel on the app's RongCloud connection: a chat room named after the live
 * room carries the barrage texts, and enter/exit commands from which the audience list is kept.
 */
public class IMMessageMgr implements RongIMClient.OnStoreChangedListener {

    /** True while this process is joined to a live room's channel; barrage needs it. */
    public static boolean mJoinGroupSuccess = false;

    /**
     * Command names carried in the JSON payload of enter and exit announcements; senders and
     * receivers must use the same strings.
     */
    private static final String CMD_ENTER = "liveRoomEnter";
    private static final String CMD_EXIT = "liveRoomExit";

    private String groupId;
    private AudienceInfo self;
    /**
     * Only audience members announce themselves; the anchor joins without a command and never
     * appears in the audience list.
     */
    private boolean selfIsAudience;
    private IMLiveRoomListener listener;
    /**
     * Known members keyed by user id, in the order they were added, so getAudienceList returns
     * them in that order with an audience member's own entry first.
     */
    private final LinkedHashMap<String, AudienceInfo> audiences = new LinkedHashMap<>();
    /**
     * Ids of stored messages already passed on, so a message reported more than once reaches the
     * listener only once.
     */
    private final Set<Integer> handledMessageIds = new HashSet<>();

    public void setIMLiveRoomListener(IMLiveRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the channel of a live room. It needs the app's IM connection; without it the join
     * fails. An audience member announces itself and heads its own audience list.
     */
    public void joinGroup(String groupId, AudienceInfo self, boolean isAudience, final IMLiveRoomListener.JoinGroupCallback callback) {
        RongIMClient client = RongIMClient.getInstance();
        // Checked up front because joining and sending go over the app's existing connection; on
        // this failure only the shared flag is touched.
        if (client.getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            mJoinGroupSuccess = false;
            callback.onError(RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID.getValue(), RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID.getMessage());
            return;
        }
        this.groupId = groupId;
        this.self = self;
        this.selfIsAudience = isAudience;
        // State of any earlier room is discarded before joining, so members and message ids of two
        // rooms never mix.
        audiences.clear();
        handledMessageIds.clear();
        client.addOnStoreChangedListener(this);
        client.joinChatRoom(groupId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                mJoinGroupSuccess = true;
                if (selfIsAudience) {
                    // The user is put at the head of the map first, and is announced only after
                    // the join succeeded, since sending needs the room.
                    audiences.put(IMMessageMgr.this.self.getUserId(), IMMessageMgr.this.self);
                    sendCommand(CMD_ENTER);
                }
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                mJoinGroupSuccess = false;
                callback.onError(errorCode.getValue(), errorCode.getMessage());
            }
        });
    }

    /**
     * Leaves the channel; the room's chat messages are dropped with it.
     */
    public void quitGroup() {
        if (groupId == null) {
            return;
        }
        // The exit command goes out while still in the chat room, since it is addressed to the
        // room; it is skipped if the join never succeeded.
        if (selfIsAudience && mJoinGroupSuccess) {
            sendCommand(CMD_EXIT);
        }
        RongIMClient.getInstance().removeOnStoreChangedListener(this);
        RongIMClient.getInstance().quitChatRoom(groupId, null);
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.CHATROOM, groupId, null);
        mJoinGroupSuccess = false;
        // A null group id marks the manager as not joined, which makes a second quitGroup return
        // at once.
        groupId = null;
        audiences.clear();
        handledMessageIds.clear();
    }

    public ArrayList<AudienceInfo> getAudienceList() {
        return new ArrayList<>(audiences.values());
    }

    public void sendRoomTextMsg(String text, final IMLiveRoomListener.SendRoomTextMsgCallback callback) {
        // Text can be sent only into a joined room; otherwise the callback fails at once with the
        // same invalid-channel code joinGroup uses.
        if (!mJoinGroupSuccess || groupId == null) {
            callback.onError(RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID.getValue(), RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID.getMessage());
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        send(content, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                callback.onSuccess();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode.getValue(), errorCode.getMessage());
            }
        });
    }

    private void sendCommand(String name) {
        JSONObject json = new JSONObject();
        json.put("name", name);
        // The data field is the sender's own AudienceInfo as JSON, which receivers parse back into
        // an AudienceInfo in onMessageChanged.
        json.put("data", JSON.toJSONString(self));
        send(new CommandMessage(json.toJSONString().getBytes(StandardCharsets.UTF_8)), null);
    }

    private void send(MessageContent content, IRongCallback.ISendMessageCallback callback) {
        // Every message carries the sender's id, name and avatar, which receivers use for the
        // display name; an empty avatar becomes a null Uri.
        Uri avatar = TextUtils.isEmpty(self.getUserAvatar()) ? null : Uri.parse(self.getUserAvatar());
        content.setUserInfo(new UserInfo(self.getUserId(), self.getUserName(), avatar));
        Message message = Message.obtain(groupId, Conversation.ConversationType.CHATROOM, content);
        // The two nulls are the push content and push data; for commands the callback is null as
        // well, so their send results are not reported.
        RongIMClient.getInstance().sendMessage(message, null, null, callback);
    }

    @Override
    public void onMessageChanged(Message message) {
        // Anything arriving while not joined, from another conversation or room, or sent rather
        // than received is ignored.
        if (!mJoinGroupSuccess || message == null
                || message.getConversationType() != Conversation.ConversationType.CHATROOM
                || !TextUtils.equals(groupId, message.getTargetId())
                || message.getMessageDirection() != Message.MessageDirection.RECEIVE) {
            return;
        }
        // A stored message is told again when its state changes; commands are not stored (id 0).
        if (message.getMessageId() > 0 && !handledMessageIds.add(message.getMessageId())) {
            return;
        }
        MessageContent content = message.getContent();
        if (content instanceof TextMessage) {
            // The display name falls back to the sender id when the message carries no user info
            // or an empty name.
            String senderName = content.getUserInfo() != null && !TextUtils.isEmpty(content.getUserInfo().getName())
                    ? content.getUserInfo().getName() : message.getSenderUserId();
            if (listener != null) {
                listener.onRecvRoomTextMsg(message.getSenderUserId(), senderName, ((TextMessage) content).getContent());
            }
        } else if (content instanceof CommandMessage) {
            CommandMessage command = (CommandMessage) content;
            AudienceInfo audience;
            try {
                // A payload that cannot be parsed as an AudienceInfo is dropped without a
                // callback.
                audience = JSON.parseObject(command.getData(), AudienceInfo.class);
            } catch (Exception e) {
                return;
            }
            if (audience == null || TextUtils.isEmpty(audience.getUserId())) {
                return;
            }
            // A repeated enter for a known id is ignored, and an exit counts only when the member
            // was known, so the listener never sees duplicate enters or exits of members it was
            // never told about.
            if (CMD_ENTER.equals(command.getName()) && !audiences.containsKey(audience.getUserId())) {
                audiences.put(audience.getUserId(), audience);
                if (listener != null) listener.onAudienceEnter(audience);
            } else if (CMD_EXIT.equals(command.getName()) && audiences.remove(audience.getUserId()) != null) {
                if (listener != null) listener.onAudienceExit(audience);
            }
        }
    }

    @Override
    public void onMessagesRemoved(Conversation.ConversationType type, String targetId, int[] messageIds) {
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String targetId) {
    }
}
