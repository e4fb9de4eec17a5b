// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient (not served by any registry). The IM cloud
// cannot be reached, so this is a plain local IM: conversations and messages of each connected user
// live in memory; connect(token) is decided here (a non-empty token is accepted and names the local
// user); a sent message is stored in its conversation and marked sent. A sent private message is
// also stored, as received and unread, for its recipient, and a group message for each other member
// of the group (as the app's server gives them, setGroupMembers), who find it on connecting here (the
// local IM relays between the users of this process); no remote peer exists. Callbacks run on the main thread.
// Messages read from the store are handed out as copies, as a client library hands out what it read.
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.MediaMessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1, "Unknown error."),
        RC_NET_CHANNEL_INVALID(30001, "Not connected to the IM."),
        RC_NET_UNAVAILABLE(30002, "Network is unavailable."),
        RC_CONN_TOKEN_INCORRECT(31004, "The token is empty."),
        PARAMETER_ERROR(33003, "Parameter error."),
        RC_CONNECTION_EXIST(34001, "The connection already exists."),
        RC_MSG_UPLOAD_FAILED(34011, "The media upload failed.");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() { return code; }

        public String getMessage() { return msg; }

        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) if (c.code == code) return c;
            return UNKNOWN;
        }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1), RC_CONN_TOKEN_INCORRECT(31004), RC_CONNECTION_EXIST(34001);

        private final int code;

        ConnectionErrorCode(int code) { this.code = code; }

        public int getValue() { return code; }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public enum PushLanguage {
        EN_US, ZH_CN
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0), CONNECTING(1), UNCONNECTED(2), KICKED_OFFLINE_BY_OTHER_CLIENT(3), TOKEN_INCORRECT(4);

            private final int value;

            ConnectionStatus(int value) { this.value = value; }

            public int getValue() { return value; }
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class GetNotificationQuietHoursCallback {
        /** startTime "HH:mm:ss" and length in minutes; ("", 0) when no quiet hours are set. */
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode e);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    /** Told of every change of the local store, on the main thread (used by the kit's screens). */
    public interface OnStoreChangedListener {
        /** A message was added or changed. */
        void onMessageChanged(Message message);

        /** Messages were removed; messageIds null means all of the conversation's messages. */
        void onMessagesRemoved(Conversation.ConversationType type, String targetId, int[] messageIds);

        /** A conversation's list entry, unread count, top or mute state changed. */
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    /** One user's conversations and messages. */
    private static class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
        /** Mute state per conversation key, kept even while the conversation is off the list. */
        final Map<String, Conversation.ConversationNotificationStatus> mutes = new HashMap<>();
        int nextMessageId = 1;
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> REGISTERED = new HashMap<>();

    static {
        // The IM library knows its own body types; the app registers its own on top.
        registerMessageType(java.util.Arrays.asList(io.rong.message.TextMessage.class, io.rong.message.FileMessage.class));
    }
    private static ConnectionStatusListener appConnectionListener;
    /** Group id to the IM user ids of its members, as the app's server last gave them. */
    private static final Map<String, List<String>> GROUP_MEMBERS = new java.util.concurrent.ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Store> stores = new HashMap<>();
    private final List<ConnectionStatusListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<OnStoreChangedListener> storeListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, IRongCallback.MediaMessageUploader> pendingUploads = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String currentUserId;
    private String currentToken;
    private boolean pushReceiveEnabled = true;
    private PushLanguage pushLanguage = PushLanguage.ZH_CN;
    private String quietStart = "";
    private int quietSpanMinutes;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Accepts a non-empty token, whose text names the local user, and opens that user's store. */
    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    /**
     * Stands in for the IM server's group API, which the app's server calls when it makes or changes
     * a group: the IM user ids of the group's members (none: the group is gone).
     */
    public static void setGroupMembers(String groupId, List<String> imUserIds) {
        GROUP_MEMBERS.put(groupId, new ArrayList<>(imUserIds));
    }

    /**
     * Stands in for the IM server's history API, which the app's server reads: the messages of a
     * user's conversation, oldest first (empty when the IM holds none).
     */
    public static List<Message> history(String imUserId, Conversation.ConversationType type, String targetId) {
        synchronized (INSTANCE) {
            Store s = INSTANCE.stores.get(imUserId);
            return s == null ? new ArrayList<>() : new ArrayList<>(INSTANCE.messagesOf(s, type, targetId));
        }
    }

    /**
     * Stands in for the IM server's message API, which the app's server calls to post a message from
     * one of its users: the body (its type name and JSON, decoded by the registered class) is stored
     * as sent in the sender's store and relayed as a sent message is. False when the type is unknown.
     */
    public static boolean post(String senderImId, Conversation.ConversationType type, String targetId, String objectName, String json) {
        Class<? extends MessageContent> cls = REGISTERED.get(objectName);
        if (cls == null) return false;
        MessageContent content;
        try {
            content = cls.getConstructor(byte[].class).newInstance((Object) json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            return false;
        }
        Message message = Message.obtain(targetId, type, content);
        Store s;
        synchronized (INSTANCE) {
            s = INSTANCE.stores.computeIfAbsent(senderImId, id -> new Store());
            INSTANCE.prepareOutgoing(message, senderImId);
            INSTANCE.store(s, message);
        }
        INSTANCE.markSent(s, message);
        return true;
    }

    /** Remembers the body classes by their @MessageTag names. */
    public static void registerMessageType(List<Class<? extends MessageContent>> classes) {
        if (classes == null) return;
        for (Class<? extends MessageContent> cls : classes) {
            MessageTag tag = cls.getAnnotation(MessageTag.class);
            if (tag != null) REGISTERED.put(tag.value(), cls);
        }
    }

    /** The registered body class of a type name, or null. */
    public static Class<? extends MessageContent> getRegisteredType(String objectName) {
        return REGISTERED.get(objectName);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        appConnectionListener = listener;
    }

    public void addConnectionStatusListener(ConnectionStatusListener listener) {
        if (!connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionStatusListener(ConnectionStatusListener listener) {
        connectionListeners.remove(listener);
    }

    public void addOnStoreChangedListener(OnStoreChangedListener listener) {
        if (!storeListeners.contains(listener)) storeListeners.add(listener);
    }

    public void removeOnStoreChangedListener(OnStoreChangedListener listener) {
        storeListeners.remove(listener);
    }

    private void doConnect(String token, ConnectCallback callback) {
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED && TextUtils.equals(token, currentToken)) {
            deliver(() -> {
                if (callback != null) callback.onError(ConnectionErrorCode.RC_CONNECTION_EXIST);
            });
            return;
        }
        if (TextUtils.isEmpty(token)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            deliver(() -> {
                if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            });
            return;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        synchronized (this) {
            currentToken = token;
            currentUserId = token.trim();
            if (!stores.containsKey(currentUserId)) stores.put(currentUserId, new Store());
        }
        final String userId = currentUserId;
        deliver(() -> {
            if (callback != null) callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        });
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        deliver(() -> {
            if (callback != null) callback.onSuccess(userId);
        });
    }

    /** Ends the connection; the user's store stays for the next connect. */
    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    /** Ends the connection and forgets the current user. */
    public void logout() {
        synchronized (this) {
            currentToken = null;
            currentUserId = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        deliver(() -> {
            if (appConnectionListener != null) appConnectionListener.onChanged(newStatus);
            for (ConnectionStatusListener l : connectionListeners) l.onChanged(newStatus);
        });
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** The local clock is the IM clock. */
    public long getDeltaTime() {
        return 0;
    }

    // ---------------------------------------------------------------- helpers

    /** Runs r on the main thread: at once when already there, else posted. */
    public void deliver(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private <T> void success(ResultCallback<T> cb, T value) {
        if (cb != null) deliver(() -> cb.onSuccess(value));
    }

    private void error(ResultCallback<?> cb, ErrorCode code) {
        if (cb != null) deliver(() -> cb.onError(code));
    }

    private void success(OperationCallback cb) {
        if (cb != null) deliver(cb::onSuccess);
    }

    private void error(OperationCallback cb, ErrorCode code) {
        if (cb != null) deliver(() -> cb.onError(code));
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? "NONE" : type.name()) + ":" + targetId;
    }

    /** The connected user's store, or null when not connected. */
    private Store store() {
        return currentUserId == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED ? null : stores.get(currentUserId);
    }

    /** Tells the store listeners that a message shown somewhere changed. */
    public void notifyMessageChanged(Message message) {
        if (message != null) fireMessageChanged(message);
    }

    /** Tells the store listeners that a conversation (null: the whole list) changed. */
    public void notifyConversationChanged(Conversation.ConversationType type, String targetId) {
        fireConversationChanged(type, targetId);
    }

    /** Only stored messages (with an id) are shown anywhere, so only they are announced. */
    private void fireMessageChanged(Message message) {
        if (message.getMessageId() <= 0) return;
        deliver(() -> {
            for (OnStoreChangedListener l : storeListeners) l.onMessageChanged(message);
        });
    }

    private void fireMessagesRemoved(Conversation.ConversationType type, String targetId, int[] ids) {
        deliver(() -> {
            for (OnStoreChangedListener l : storeListeners) l.onMessagesRemoved(type, targetId, ids);
        });
    }

    private void fireConversationChanged(Conversation.ConversationType type, String targetId) {
        deliver(() -> {
            for (OnStoreChangedListener l : storeListeners) l.onConversationChanged(type, targetId);
        });
    }

    private static int flagOf(MessageContent content) {
        if (content == null) return MessageTag.ISCOUNTED;
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.ISCOUNTED : tag.flag();
    }

    private Conversation conversationFor(Store s, Conversation.ConversationType type, String targetId) {
        String k = key(type, targetId);
        Conversation c = s.conversations.get(k);
        if (c == null) {
            c = Conversation.obtain(type, targetId, null);
            Conversation.ConversationNotificationStatus mute = s.mutes.get(k);
            if (mute != null) c.setNotificationStatus(mute);
            s.conversations.put(k, c);
        }
        return c;
    }

    private List<Message> messagesOf(Store s, Conversation.ConversationType type, String targetId) {
        String k = key(type, targetId);
        List<Message> list = s.messages.get(k);
        if (list == null) {
            list = new ArrayList<>();
            s.messages.put(k, list);
        }
        return list;
    }

    private Message findMessage(Store s, int messageId) {
        for (List<Message> list : s.messages.values()) {
            for (Message m : list) if (m.getMessageId() == messageId) return m;
        }
        return null;
    }

    private Message findMessage(Store s, String uid) {
        for (List<Message> list : s.messages.values()) {
            for (Message m : list) if (uid != null && uid.equals(m.getUId())) return m;
        }
        return null;
    }

    /** Puts a message into its conversation (when its type is stored) and updates the list entry. */
    private void store(Store s, Message message) {
        int flag = flagOf(message.getContent());
        if ((flag & MessageTag.ISPERSISTED) == 0) return;
        message.setMessageId(s.nextMessageId++);
        messagesOf(s, message.getConversationType(), message.getTargetId()).add(message);
        Conversation c = conversationFor(s, message.getConversationType(), message.getTargetId());
        c.setLatestMessage(message);
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED
                && !message.getReceivedStatus().isRead()) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
    }

    private void refreshLatest(Store s, Conversation.ConversationType type, String targetId) {
        Conversation c = s.conversations.get(key(type, targetId));
        if (c == null) return;
        List<Message> list = messagesOf(s, type, targetId);
        Conversation fresh = Conversation.obtain(type, targetId, c.getConversationTitle());
        fresh.setPortraitUrl(c.getPortraitUrl());
        fresh.setTop(c.isTop());
        fresh.setNotificationStatus(c.getNotificationStatus());
        fresh.setDraft(c.getDraft());
        int unread = 0;
        for (Message m : list) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()
                    && (flagOf(m.getContent()) & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) unread++;
        }
        fresh.setUnreadMessageCount(unread);
        if (!list.isEmpty()) fresh.setLatestMessage(list.get(list.size() - 1));
        s.conversations.put(key(type, targetId), fresh);
    }

    // ---------------------------------------------------------------- sending

    /** Stores the message as sent by the current user, then marks it sent; fails when not connected. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, as no push notification is built; RongCloud
        // uses them as the text and extra data of the push that an offline recipient gets.
        if (message == null || message.getContent() == null) {
            if (callback != null) deliver(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        Store s;
        synchronized (this) {
            s = store();
            prepareOutgoing(message);
            if (s != null) store(s, message);
        }
        fireMessageChanged(message);
        if (callback != null) deliver(() -> callback.onAttached(message));
        if (s == null) {
            fail(message, callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        markSent(s, message);
        if (callback != null) deliver(() -> callback.onSuccess(message));
    }

    /**
     * Sends a media message. The local IM has no file server: the body's local file becomes its media
     * URL. A body without an existing local file fails.
     */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        if (message == null || !(message.getContent() instanceof MediaMessageContent)) {
            if (callback != null) deliver(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        Store s;
        synchronized (this) {
            s = store();
            prepareOutgoing(message);
            if (s != null) store(s, message);
        }
        fireMessageChanged(message);
        if (callback != null) deliver(() -> callback.onAttached(message));
        if (s == null) {
            fail(message, callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        MediaMessageContent media = (MediaMessageContent) message.getContent();
        Uri local = media.getLocalPath();
        String path = local == null ? null : local.getPath();
        if (path == null || !new java.io.File(path).isFile()) {
            fail(message, callback, ErrorCode.RC_MSG_UPLOAD_FAILED);
            return;
        }
        if (media.getMediaUrl() == null) media.setMediaUrl(local);
        // Progress is reported once, at 100, after the file check. RongCloud reports progress in
        // steps while the file uploads to its file server.
        if (callback != null) deliver(() -> callback.onProgress(message, 100));
        markSent(s, message);
        if (callback != null) deliver(() -> callback.onSuccess(message));
    }

    /** Sends a media message whose file the caller uploads, reporting through the uploader it gets. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        if (message == null || !(message.getContent() instanceof MediaMessageContent) || callback == null) {
            if (callback != null) deliver(() -> callback.onError(message, ErrorCode.PARAMETER_ERROR));
            return;
        }
        Store s;
        synchronized (this) {
            s = store();
            prepareOutgoing(message);
            if (s != null) store(s, message);
        }
        fireMessageChanged(message);
        if (s == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            fireMessageChanged(message);
            deliver(() -> callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID));
            return;
        }
        IRongCallback.MediaMessageUploader uploader = new IRongCallback.MediaMessageUploader() {
            private boolean done;

            private boolean finish() {
                if (done) return false;
                done = true;
                pendingUploads.remove(message.getMessageId());
                return true;
            }

            @Override
            public void update(int progress) {
                if (done) return;
                deliver(() -> callback.onProgress(message, progress));
            }

            @Override
            public void success(Uri uri) {
                if (!finish()) return;
                ((MediaMessageContent) message.getContent()).setMediaUrl(uri);
                markSent(s, message);
                deliver(() -> callback.onSuccess(message));
            }

            @Override
            public void error() {
                if (!finish()) return;
                message.setSentStatus(Message.SentStatus.FAILED);
                fireMessageChanged(message);
                deliver(() -> callback.onError(message, ErrorCode.RC_MSG_UPLOAD_FAILED));
            }

            @Override
            public void cancel() {
                if (!finish()) return;
                message.setSentStatus(Message.SentStatus.CANCELED);
                fireMessageChanged(message);
                deliver(() -> callback.onCanceled(message));
            }
        };
        pendingUploads.put(message.getMessageId(), uploader);
        deliver(() -> callback.onAttached(message, uploader));
    }

    /** Cancels the caller-driven upload of a media message still being sent; false if none is. */
    public boolean cancelSendMediaMessage(int messageId) {
        IRongCallback.MediaMessageUploader uploader = pendingUploads.get(messageId);
        if (uploader == null) return false;
        uploader.cancel();
        return true;
    }

    private void prepareOutgoing(Message message) {
        prepareOutgoing(message, currentUserId);
    }

    private void prepareOutgoing(Message message, String senderUserId) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(senderUserId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        if (message.getObjectName() == null) message.setObjectName(Message.objectNameOf(message.getContent()));
    }

    private void markSent(Store s, Message message) {
        synchronized (this) {
            message.setSentStatus(Message.SentStatus.SENT);
            message.setSentTime(System.currentTimeMillis());
            if (message.getUId() == null) message.setUId(UUID.randomUUID().toString());
            Conversation c = s.conversations.get(key(message.getConversationType(), message.getTargetId()));
            if (c != null && c.getLatestMessageId() == message.getMessageId()) c.setLatestMessage(message);
        }
        fireMessageChanged(message);
        fireConversationChanged(message.getConversationType(), message.getTargetId());
        relay(message);
    }

    /**
     * Stores a copy of a sent private message, as received and unread, in its recipient's store, and
     * of a group message in the store of each other member of the group.
     */
    private void relay(Message sent) {
        String from = sent.getSenderUserId();
        String to = sent.getTargetId();
        if (from == null || to == null) return;
        if (sent.getConversationType() == Conversation.ConversationType.GROUP) {
            for (String member : GROUP_MEMBERS.getOrDefault(to, Collections.emptyList())) {
                if (!member.equals(from)) relay(sent, member, to);
            }
        } else if (sent.getConversationType() == Conversation.ConversationType.PRIVATE && !to.equals(from)) {
            relay(sent, to, from);
        }
    }

    /** Stores a copy of sent, as received and unread, in the store of user, in the conversation targetId. */
    private void relay(Message sent, String user, String targetId) {
        String from = sent.getSenderUserId();
        synchronized (this) {
            Store peer = stores.get(user);
            if (peer == null) {
                peer = new Store();
                stores.put(user, peer);
            }
            Message copy = Message.obtain(targetId, sent.getConversationType(), sent.getContent());
            copy.setMessageDirection(Message.MessageDirection.RECEIVE);
            copy.setSenderUserId(from);
            copy.setSentStatus(Message.SentStatus.SENT);
            copy.setSentTime(sent.getSentTime());
            copy.setObjectName(sent.getObjectName());
            copy.setUId(sent.getUId());
            store(peer, copy);
        }
    }

    private void fail(Message message, IRongCallback.ISendMessageCallback callback, ErrorCode code) {
        message.setSentStatus(Message.SentStatus.FAILED);
        fireMessageChanged(message);
        fireConversationChanged(message.getConversationType(), message.getTargetId());
        if (callback != null) deliver(() -> callback.onError(message, code));
    }

    /** Stores a message as already sent (or in the given state) by the current user, without sending. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        Store s;
        synchronized (this) {
            s = store();
            if (s != null) {
                prepareOutgoing(message);
                message.setSentStatus(sentStatus);
                message.setSentTime(sentTime > 0 ? sentTime : System.currentTimeMillis());
                store(s, message);
            }
        }
        if (s == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        fireMessageChanged(message);
        fireConversationChanged(type, targetId);
        success(callback, message);
    }

    /** Replaces a sent message's body by the given recall notice. */
    public void recallMessage(Message message, MessageContent recallNotice, ResultCallback<Message> callback) {
        // Only the caller's stored message gets the notice. The copies relayed into recipients'
        // stores keep the original body, whereas RongCloud delivers the recall to the other side.
        Message stored;
        synchronized (this) {
            Store s = store();
            stored = s == null || message == null ? null : findMessage(s, message.getMessageId());
            if (stored != null) {
                stored.setContent(recallNotice);
                refreshLatest(s, stored.getConversationType(), stored.getTargetId());
            }
        }
        if (stored == null) {
            error(callback, store() == null ? ErrorCode.RC_NET_CHANNEL_INVALID : ErrorCode.PARAMETER_ERROR);
            return;
        }
        fireMessageChanged(stored);
        fireConversationChanged(stored.getConversationType(), stored.getTargetId());
        success(callback, stored);
    }

    /** No remote peer exists to be told of typing; only the connection is checked. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        if (store() == null) io.rong.common.RLog.d("RongIMClient", "sendTypingStatus: not connected");
    }

    /** Marks this conversation's received messages up to timestamp as read. */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        // Only the reader's own received messages are marked. No receipt reaches the sender's
        // store, whereas RongCloud sends the receipt to the other side.
        synchronized (this) {
            Store s = store();
            if (s == null) return;
            for (Message m : messagesOf(s, type, targetId)) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && m.getSentTime() <= timestamp) {
                    m.getReceivedStatus().setRead();
                }
            }
            refreshLatest(s, type, targetId);
        }
        fireConversationChanged(type, targetId);
    }

    // ---------------------------------------------------------------- message state

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, ResultCallback<Boolean> callback) {
        Message m;
        synchronized (this) {
            Store s = store();
            m = s == null ? null : findMessage(s, messageId);
            if (m != null) {
                m.setReceivedStatus(new Message.ReceivedStatus(receivedStatus == null ? 0 : receivedStatus.getFlag()));
                refreshLatest(s, m.getConversationType(), m.getTargetId());
            }
        }
        if (m == null) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        fireMessageChanged(m);
        success(callback, true);
    }

    public void setMessageReadTime(int messageId, long readTime, OperationCallback callback) {
        Message m;
        synchronized (this) {
            Store s = store();
            m = s == null ? null : findMessage(s, messageId);
            if (m != null) m.setReadTime(readTime);
        }
        if (m == null) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        fireMessageChanged(m);
        success(callback);
    }

    /** Adds (or overwrites) keys of the message's expansion map. */
    public void updateMessageExpansion(Map<String, String> expansion, String messageUId, OperationCallback callback) {
        // Only the caller's stored message changes; relayed copies in other users' stores keep
        // their expansion, whereas RongCloud shares expansion updates with the other side.
        Message m;
        synchronized (this) {
            Store s = store();
            m = s == null ? null : findMessage(s, messageUId);
            if (m != null && expansion != null) {
                HashMap<String, String> map = m.getExpansion() == null ? new HashMap<>() : m.getExpansion();
                map.putAll(expansion);
                m.setExpansion(map);
            }
        }
        if (m == null) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        fireMessageChanged(m);
        success(callback);
    }

    // ---------------------------------------------------------------- deleting

    public void deleteMessages(Conversation.ConversationType type, String targetId, int[] messageIds, ResultCallback<Boolean> callback) {
        boolean ok;
        synchronized (this) {
            Store s = store();
            ok = s != null && messageIds != null;
            if (ok) {
                List<Message> list = messagesOf(s, type, targetId);
                for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
                    int id = it.next().getMessageId();
                    for (int want : messageIds) {
                        if (want == id) {
                            it.remove();
                            break;
                        }
                    }
                }
                refreshLatest(s, type, targetId);
            }
        }
        if (!ok) {
            error(callback, store() == null ? ErrorCode.RC_NET_CHANNEL_INVALID : ErrorCode.PARAMETER_ERROR);
            return;
        }
        fireMessagesRemoved(type, targetId, messageIds);
        fireConversationChanged(type, targetId);
        success(callback, true);
    }

    /** Deletes the conversation's messages sent at or before recordTime (all when recordTime is 0). */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, OperationCallback callback) {
        boolean ok;
        synchronized (this) {
            Store s = store();
            ok = s != null;
            if (ok) {
                List<Message> list = messagesOf(s, type, targetId);
                for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
                    long sent = it.next().getSentTime();
                    if (recordTime <= 0 || sent <= recordTime) it.remove();
                }
                refreshLatest(s, type, targetId);
            }
        }
        if (!ok) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        fireMessagesRemoved(type, targetId, null);
        fireConversationChanged(type, targetId);
        success(callback);
    }

    /** The local IM holds the only copy, so this is cleanHistoryMessages. */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, OperationCallback callback) {
        cleanHistoryMessages(type, targetId, recordTime, callback);
    }

    /** Takes the conversation off the list; its messages stay and a new one brings it back. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            Store s = store();
            removed = s != null && s.conversations.remove(key(type, targetId)) != null;
        }
        if (store() == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        fireConversationChanged(type, targetId);
        success(callback, removed);
    }

    /** The local IM keeps no chat room members: joining succeeds while connected, leaving always. */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        // defMessageCount is ignored and no room messages are fetched, whereas RongCloud pulls
        // that many recent room messages on joining.
        if (store() == null) error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
        else success(callback);
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        success(callback);
    }

    // ---------------------------------------------------------------- conversations

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation c;
        synchronized (this) {
            Store s = store();
            if (s == null) {
                c = null;
            } else {
                Conversation stored = s.conversations.get(key(type, targetId));
                c = stored == null ? null : stored.copy();
            }
        }
        if (store() == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        success(callback, c);
    }

    /** Conversations of the given types (all when none given): top ones first, then newest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            Store s = store();
            if (s == null) return result;
            for (Conversation c : s.conversations.values()) {
                if (types == null || types.length == 0 || contains(types, c.getConversationType())) result.add(c.copy());
            }
        }
        Collections.sort(result, (a, b) -> {
            if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
            return Long.compare(b.getSentTime(), a.getSentTime());
        });
        return result;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        if (store() == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        success(callback, getConversationList(types));
    }

    /** Up to count conversations whose latest message is older than timestamp (0: newest), newest first. */
    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timestamp, int count,
                                          Conversation.ConversationType... types) {
        if (store() == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        List<Conversation> all = getConversationList(types);
        Collections.sort(all, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        List<Conversation> page = new ArrayList<>();
        for (Conversation c : all) {
            if (timestamp > 0 && c.getSentTime() >= timestamp) continue;
            if (page.size() >= count) break;
            page.add(c);
        }
        success(callback, page);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, boolean needCreate,
                                     ResultCallback<Boolean> callback) {
        boolean ok;
        synchronized (this) {
            Store s = store();
            Conversation c = s == null ? null : s.conversations.get(key(type, targetId));
            if (c == null && s != null && needCreate) c = conversationFor(s, type, targetId);
            ok = c != null;
            if (ok) c.setTop(isTop);
        }
        if (!ok) {
            error(callback, store() == null ? ErrorCode.RC_NET_CHANNEL_INVALID : ErrorCode.PARAMETER_ERROR);
            return;
        }
        fireConversationChanged(type, targetId);
        success(callback, true);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        boolean ok;
        synchronized (this) {
            Store s = store();
            ok = s != null;
            if (ok) {
                s.mutes.put(key(type, targetId), notificationStatus);
                Conversation c = s.conversations.get(key(type, targetId));
                if (c != null) c.setNotificationStatus(notificationStatus);
            }
        }
        if (!ok) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        fireConversationChanged(type, targetId);
        success(callback, notificationStatus);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus value;
        synchronized (this) {
            Store s = store();
            Conversation.ConversationNotificationStatus mute = s == null ? null : s.mutes.get(key(type, targetId));
            value = mute == null ? Conversation.ConversationNotificationStatus.NOTIFY : mute;
        }
        if (store() == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        success(callback, value);
    }

    /** Marks all received messages of the conversation read; its unread count drops to 0. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean ok;
        synchronized (this) {
            Store s = store();
            ok = s != null;
            if (ok) {
                for (Message m : messagesOf(s, type, targetId)) {
                    if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) m.getReceivedStatus().setRead();
                }
                refreshLatest(s, type, targetId);
            }
        }
        if (!ok) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        fireConversationChanged(type, targetId);
        success(callback, true);
    }

    /** Sum of unread counts of the given types; muted conversations count only when containBlocked. */
    public int getUnreadCount(Conversation.ConversationType[] types, boolean containBlocked) {
        int total = 0;
        for (Conversation c : getConversationList(types)) {
            if (!containBlocked && c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) continue;
            total += c.getUnreadMessageCount();
        }
        return total;
    }

    public void getUnreadCount(Conversation.ConversationType[] types, boolean containBlocked, ResultCallback<Integer> callback) {
        if (store() == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        success(callback, getUnreadCount(types, containBlocked));
    }

    // ---------------------------------------------------------------- reading messages

    private List<Message> snapshot(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Store s = store();
            if (s == null) return null;
            List<Message> copies = new ArrayList<>();
            for (Message m : messagesOf(s, type, targetId)) copies.add(m.copy());
            return copies;
        }
    }

    /** Up to count messages newer-to-older, starting below oldestMessageId (-1 or 0: from the newest). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> all = snapshot(type, targetId);
        if (all == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        List<Message> result = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
            Message m = all.get(i);
            if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) result.add(m);
        }
        success(callback, result);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        getHistoryMessages(type, targetId, -1, count, callback);
    }

    /**
     * Up to count messages of the given type names: FRONT gives those sent before timestamp (0: now),
     * newest first; BEHIND those sent after it, oldest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames, long timestamp,
                                   int count, RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        List<Message> all = snapshot(type, targetId);
        if (all == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        List<Message> result = new ArrayList<>();
        if (direction == RongCommonDefine.GetMessageDirection.BEHIND) {
            for (Message m : all) {
                if (result.size() >= count) break;
                if (m.getSentTime() > timestamp && matches(objectNames, m)) result.add(m);
            }
        } else {
            long before = timestamp <= 0 ? Long.MAX_VALUE : timestamp;
            for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = all.get(i);
                if (m.getSentTime() < before && matches(objectNames, m)) result.add(m);
            }
        }
        success(callback, result);
    }

    private static boolean matches(List<String> objectNames, Message m) {
        return objectNames == null || objectNames.isEmpty() || objectNames.contains(m.getObjectName());
    }

    private static boolean contains(Object[] array, Object value) {
        for (Object o : array) if (o == value) return true;
        return false;
    }

    /** Whether one of the body's searchable words contains keyword, ignoring case. */
    private static boolean matchesKeyword(Message m, String keyword) {
        if (m.getContent() == null || TextUtils.isEmpty(keyword)) return false;
        List<String> words = m.getContent().getSearchableWord();
        if (words == null) return false;
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (w != null && w.toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /** Conversations of the given types with messages of the given type names that match keyword. */
    public void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
                                    ResultCallback<List<SearchConversationResult>> callback) {
        if (store() == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        List<String> names = objectNames == null ? null : java.util.Arrays.asList(objectNames);
        List<SearchConversationResult> result = new ArrayList<>();
        for (Conversation c : getConversationList(types)) {
            List<Message> all = snapshot(c.getConversationType(), c.getTargetId());
            int matched = 0;
            if (all != null) {
                for (Message m : all) if (matches(names, m) && matchesKeyword(m, keyword)) matched++;
            }
            if (matched > 0) result.add(new SearchConversationResult(c, matched));
        }
        success(callback, result);
    }

    /** Up to count messages of one conversation matching keyword, sent before beginTime (0: now), newest first. */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        List<Message> all = snapshot(type, targetId);
        if (all == null) {
            error(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        long before = beginTime <= 0 ? Long.MAX_VALUE : beginTime;
        List<Message> result = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && (count <= 0 || result.size() < count); i--) {
            Message m = all.get(i);
            if (m.getSentTime() < before && matchesKeyword(m, keyword)) result.add(m);
        }
        success(callback, result);
    }

    // ---------------------------------------------------------------- push settings (no push service)

    public void setPushReceiveStatus(boolean enabled, OperationCallback callback) {
        // This flag and pushLanguage below are only kept and nothing in this stub reads them,
        // since no push is ever sent; RongCloud passes these settings to its push service.
        pushReceiveEnabled = enabled;
        success(callback);
    }

    public void setPushLanguage(PushLanguage language, OperationCallback callback) {
        pushLanguage = language;
        success(callback);
    }


    // ---------------------------------------------------------------- notification quiet hours

    /** Keeps notifications quiet from startTime ("HH:mm:ss") for spanMinutes (1..1439) each day. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        if (startTime == null || !startTime.matches("\\d{1,2}:\\d{2}:\\d{2}") || spanMinutes <= 0 || spanMinutes >= 1440) {
            error(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        // These values are only kept for getNotificationQuietHours to return; nothing in this stub
        // silences a notification within the hours, as RongCloud does.
        quietStart = startTime;
        quietSpanMinutes = spanMinutes;
        success(callback);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        quietStart = "";
        quietSpanMinutes = 0;
        success(callback);
    }

    public void getNotificationQuietHours(GetNotificationQuietHoursCallback callback) {
        if (callback == null) return;
        String start = quietStart;
        int span = quietSpanMinutes;
        deliver(() -> callback.onSuccess(start, span));
    }
}
