// Stand-in for RongCloud IMKit's io.rong.imkit.IMCenter (not served by any registry): the kit's entry
// to the local IM (see io.rong.imlib.RongIMClient). It keeps the app context, runs the app's message
// interceptor around sends, and tells the kit's screens when messages or conversations change. As the
// kit does with the messages it receives, once the user connects it asks the app's user-info provider
// about the conversations waiting (who wrote, which group), so the app's local user table knows them.
package io.rong.imkit;

import android.app.Application;
import android.content.Context;

import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.navigation.NavigationCacheHelper;
import io.rong.message.RecallNotificationMessage;

public class IMCenter {
    public enum VoiceMessageType {
        Ordinary, HighQuality
    }

    private static final IMCenter INSTANCE = new IMCenter();
    private Context context;
    private boolean initialized;
    private MessageInterceptor messageInterceptor;

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context; the local IM needs no server address. */
    public static void init(Application application, String appKey, InitOption option) {
        INSTANCE.context = application.getApplicationContext();
        NavigationCacheHelper.cacheAppKey(INSTANCE.context, appKey);
        RongNotificationManager.getInstance().init(INSTANCE.context);
        if (!INSTANCE.initialized) {
            RongIMClient.getInstance().addConnectionStatusListener(status -> {
                if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) INSTANCE.askWhoWrote();
            });
        }
        INSTANCE.initialized = true;
    }

    /** Asks the user-info provider about each private partner, each group and its latest sender. */
    private void askWhoWrote() {
        RongUserInfoManager users = RongUserInfoManager.getInstance();
        for (Conversation c : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP)) {
            if (c.getConversationType() == Conversation.ConversationType.GROUP) {
                users.getGroupInfo(c.getTargetId());
                users.getUserInfo(c.getSenderUserId());
            } else {
                users.getUserInfo(c.getTargetId());
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        messageInterceptor = interceptor;
    }

    /** Sends through the local IM unless the interceptor takes the message over. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) return;
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (messageInterceptor != null) messageInterceptor.interceptOnSentMessage(m);
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) return;
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message m, int progress) {
                if (callback != null) callback.onProgress(m, progress);
            }

            @Override
            public void onCanceled(Message m) {
                if (callback != null) callback.onCanceled(m);
            }

            @Override
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (messageInterceptor != null) messageInterceptor.interceptOnSentMessage(m);
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        if (messageInterceptor != null && messageInterceptor.interceptOnSendMessage(message)) return;
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
            @Override
            public void onAttached(Message m, IRongCallback.MediaMessageUploader uploader) {
                callback.onAttached(m, uploader);
            }

            @Override
            public void onProgress(Message m, int progress) {
                callback.onProgress(m, progress);
            }

            @Override
            public void onSuccess(Message m) {
                if (messageInterceptor != null) messageInterceptor.interceptOnSentMessage(m);
                callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                callback.onError(m, errorCode);
            }

            @Override
            public void onCanceled(Message m) {
                callback.onCanceled(m);
            }
        });
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, int[] messageIds,
                               RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(type, targetId, messageIds, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    /** Deletes messages sent at or before recordTime (all when 0); the local IM keeps no remote copy. */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, boolean cleanRemote,
                                     RongIMClient.OperationCallback callback) {
        // The cleanRemote argument is ignored here, unlike IMKit, where true also deletes the
        // conversation's history kept on the RongCloud server.
        RongIMClient.getInstance().cleanHistoryMessages(type, targetId, recordTime, callback);
    }

    /** Turns the sent message into a recall notice and hands the notice to callback. */
    public void recallMessage(Message message, String pushContent, RongIMClient.ResultCallback<RecallNotificationMessage> callback) {
        if (message == null) return;
        RecallNotificationMessage notice = new RecallNotificationMessage(RongIMClient.getInstance().getCurrentUserId(),
                System.currentTimeMillis(), message.getObjectName());
        RongIMClient.getInstance().recallMessage(message, notice, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message recalled) {
                if (callback != null) callback.onSuccess(notice);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, sentTime, callback);
    }

    /** Redraws the message wherever the kit shows it. */
    public void refreshMessage(Message message) {
        RongIMClient.getInstance().notifyMessageChanged(message);
    }

    /** Reloads the conversation list. */
    public void refreshConversation() {
        RongIMClient.getInstance().notifyConversationChanged(null, null);
    }
}
