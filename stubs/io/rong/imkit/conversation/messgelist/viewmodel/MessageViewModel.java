// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel (not
// served by any registry): the chat screen's message list: loads a conversation's messages from the
// local IM, follows its changes (new, changed, deleted messages), pages older history in, and keeps the
// multi-select state.
package io.rong.imkit.conversation.messgelist.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.cache.MessageList;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MessageViewModel extends AndroidViewModel implements RongIMClient.OnStoreChangedListener,
        RongUserInfoManager.UserDataObserver {
    /** Click types a row reports (see BaseMessageItemProvider). */
    public static final int CLICK_CONTENT = -1;
    public static final int CLICK_CONTENT_LONG = -2;
    public static final int CLICK_WARNING = -3;
    public static final int CLICK_EDIT = -10;

    private static final int PAGE = 20;

    /** What the list view must redraw. */
    public interface ListObserver {
        /** position -1: everything. */
        void onItemChanged(int position);

        void onListChanged();

        /** A new message was added at the end. */
        void onNewMessage();

        void scrollTo(int position);
    }

    private final List<UiMessage> uiMessages = new MessageList<>(800);
    private final MutableLiveData<Boolean> editStatus = new MutableLiveData<>(false);
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListObserver observer;
    private boolean hasMoreHistory = true;

    public MessageViewModel(@NonNull Application application) {
        super(application);
        RongIMClient.getInstance().addOnStoreChangedListener(this);
        RongUserInfoManager.getInstance().addUserDataObserver(this);
    }

    @Override
    protected void onCleared() {
        RongIMClient.getInstance().removeOnStoreChangedListener(this);
        RongUserInfoManager.getInstance().removeUserDataObserver(this);
    }

    public void setListObserver(ListObserver observer) {
        this.observer = observer;
    }

    /** Shows this conversation: loads its newest messages and marks them read. */
    public void bindConversation(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
        uiMessages.clear();
        hasMoreHistory = true;
        loadHistory(null);
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
        if (RongConfigCenter.conversationConfig().isReadReceiptType(type)) {
            RongIMClient.getInstance().sendReadReceiptMessage(type, targetId, System.currentTimeMillis());
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Pages in older messages; done runs (on the main thread) when the page is in. */
    public void loadHistory(Runnable done) {
        if (!hasMoreHistory || targetId == null) {
            if (done != null) done.run();
            return;
        }
        int oldest = uiMessages.isEmpty() ? -1 : uiMessages.get(0).getMessageId();
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldest, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                hasMoreHistory = messages.size() >= PAGE;
                List<UiMessage> older = new ArrayList<>();
                for (Message m : messages) older.add(newUiMessage(m));
                Collections.reverse(older);
                uiMessages.addAll(0, older);
                if (observer != null) observer.onListChanged();
                if (done != null) done.run();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (done != null) done.run();
            }
        });
    }

    private UiMessage newUiMessage(Message message) {
        UiMessage ui = new UiMessage(message);
        ui.setEdit(Boolean.TRUE.equals(editStatus.getValue()));
        return ui;
    }

    public List<UiMessage> getUiMessages() {
        return uiMessages;
    }

    public LiveData<Boolean> IsEditStatusLiveData() {
        return editStatus;
    }

    /** Turns on multi-select: every row shows its check box. */
    public void enterEditState() {
        for (UiMessage m : uiMessages) {
            m.setEdit(true);
            m.setSelected(false);
        }
        editStatus.setValue(true);
        if (observer != null) observer.onItemChanged(-1);
    }

    public void quitEditMode() {
        for (UiMessage m : uiMessages) {
            m.setEdit(false);
            m.setSelected(false);
        }
        editStatus.setValue(false);
        if (observer != null) observer.onItemChanged(-1);
    }

    public List<UiMessage> getSelectedUiMessages() {
        List<UiMessage> selected = new ArrayList<>();
        for (UiMessage m : uiMessages) if (m.isSelected()) selected.add(m);
        return selected;
    }

    public UiMessage findUIMessage(int messageId) {
        for (UiMessage m : uiMessages) if (m.getMessageId() == messageId) return m;
        return null;
    }

    public UiMessage findUIMessage(String uid) {
        if (uid == null) return null;
        for (UiMessage m : uiMessages) if (uid.equals(m.getUId())) return m;
        return null;
    }

    public int findPositionByMessageId(int messageId) {
        for (int i = 0; i < uiMessages.size(); i++) if (uiMessages.get(i).getMessageId() == messageId) return i;
        return -1;
    }

    /** Row clicks: the check box toggles the selection, the failure mark sends the message again. */
    public void onViewClick(int clickType, UiMessage uiMessage) {
        if (uiMessage == null) return;
        if (clickType == CLICK_EDIT) {
            uiMessage.setSelected(!uiMessage.isSelected());
            refreshSingleMessage(uiMessage);
        } else if (clickType == CLICK_WARNING) {
            resend(uiMessage);
        }
    }

    /** Long presses are left to the body (the app's own menus). */
    public boolean onViewLongClick(int clickType, UiMessage uiMessage) {
        // Every long press returns false in this stub, so no press is consumed here. IMKit's own
        // view model answers a long press on a message's content by showing its menu of message
        // actions.
        return false;
    }

    private void resend(UiMessage uiMessage) {
        Message failed = uiMessage.getMessage();
        RongIMClient.getInstance().deleteMessages(failed.getConversationType(), failed.getTargetId(), new int[]{failed.getMessageId()}, null);
        Message again = Message.obtain(failed.getTargetId(), failed.getConversationType(), failed.getContent());
        if (failed.getContent() instanceof io.rong.message.MediaMessageContent) {
            IMCenter.getInstance().sendMediaMessage(again, null, null, (IRongCallback.ISendMediaMessageCallback) null);
        } else {
            IMCenter.getInstance().sendMessage(again, null, null, null);
        }
    }

    public void refreshSingleMessage(UiMessage uiMessage) {
        int index = uiMessages.indexOf(uiMessage);
        if (index >= 0 && observer != null) observer.onItemChanged(index);
    }

    public void refreshAllMessage() {
        if (observer != null) observer.onItemChanged(-1);
    }

    /** Scrolls to the message uid sent at sentTime, paging history in until it is loaded. */
    public void onHistoryMessageFind(MessageViewModel viewModel, String uid, long sentTime) {
        for (int i = 0; i < uiMessages.size(); i++) {
            if (uid != null && uid.equals(uiMessages.get(i).getUId())) {
                if (observer != null) observer.scrollTo(i);
                return;
            }
        }
        boolean older = uiMessages.isEmpty() || uiMessages.get(0).getSentTime() > sentTime;
        if (older && hasMoreHistory) loadHistory(() -> onHistoryMessageFind(viewModel, uid, sentTime));
    }

    private boolean mine(Conversation.ConversationType type, String id) {
        return type == conversationType && id != null && id.equals(targetId);
    }

    @Override
    public void onMessageChanged(Message message) {
        if (!mine(message.getConversationType(), message.getTargetId())) return;
        for (int i = 0; i < uiMessages.size(); i++) {
            UiMessage ui = uiMessages.get(i);
            if (ui.getMessage() == message || (message.getMessageId() > 0 && ui.getMessageId() == message.getMessageId())) {
                ui.setMessage(message);
                if (observer != null) observer.onItemChanged(i);
                return;
            }
        }
        uiMessages.add(newUiMessage(message));
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
        if (observer != null) observer.onNewMessage();
    }

    @Override
    public void onMessagesRemoved(Conversation.ConversationType type, String id, int[] messageIds) {
        if (!mine(type, id)) return;
        if (messageIds == null) {
            uiMessages.clear();
        } else {
            for (int want : messageIds) {
                int index = findPositionByMessageId(want);
                if (index >= 0) uiMessages.remove(index);
            }
        }
        if (observer != null) observer.onListChanged();
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String id) {
    }

    @Override
    public void onUserDataChanged() {
        refreshAllMessage();
    }
}
