// Stand-in for the app's patched RongCloud IMKit
// io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel (not served by any registry): the
// rows of the conversation list, read from the local IM (private, discussion and group chats, top ones
// first), filtered by the app's DataProcessor, with the gathered ones folded into one row; reloaded when
// the store or the cached user info changes, unless isLoading holds reloads back.
package io.rong.imkit.conversationlist.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.DataProcessor;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationListViewModel extends AndroidViewModel implements RongIMClient.OnStoreChangedListener,
        RongUserInfoManager.UserDataObserver, RongIMClient.ConnectionStatusListener {
    /** While true (history arriving in batches), changes do not reload the list. */
    public static boolean isLoading;

    private static final Conversation.ConversationType[] TYPES = {
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP,
            Conversation.ConversationType.SYSTEM};

    private final MutableLiveData<List<BaseUiConversation>> conversations = new MutableLiveData<>(new ArrayList<>());
    private boolean dirty;

    public ConversationListViewModel(@NonNull Application application) {
        super(application);
        RongIMClient.getInstance().addOnStoreChangedListener(this);
        RongUserInfoManager.getInstance().addUserDataObserver(this);
        RongIMClient.getInstance().addConnectionStatusListener(this);
        refresh();
    }

    @Override
    protected void onCleared() {
        RongIMClient.getInstance().removeOnStoreChangedListener(this);
        RongUserInfoManager.getInstance().removeUserDataObserver(this);
        RongIMClient.getInstance().removeConnectionStatusListener(this);
    }

    public LiveData<List<BaseUiConversation>> getConversationListLiveData() {
        return conversations;
    }

    /** Reloads the rows now, or once isLoading is false again. */
    public void refresh() {
        if (isLoading) {
            dirty = true;
            return;
        }
        dirty = false;
        List<Conversation> all = RongIMClient.getInstance().getConversationList(TYPES);
        DataProcessor<Conversation> processor = RongConfigCenter.conversationListConfig().getDataProcessor();
        if (processor != null) all = processor.filtered(all);
        List<BaseUiConversation> rows = new ArrayList<>();
        List<Conversation> gathered = new ArrayList<>();
        int gatheredIndex = -1;
        for (Conversation c : all) {
            if (processor != null && processor.isGathered(c)) {
                if (gatheredIndex < 0) gatheredIndex = rows.size();
                gathered.add(c);
            } else {
                rows.add(new BaseUiConversation(c));
            }
        }
        if (!gathered.isEmpty()) rows.add(gatheredIndex, new GatheredConversation(gathered));
        conversations.setValue(rows);
    }

    private void changed() {
        refresh();
    }

    @Override
    public void onMessageChanged(Message message) {
        changed();
    }

    @Override
    public void onMessagesRemoved(Conversation.ConversationType type, String targetId, int[] messageIds) {
        changed();
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String targetId) {
        changed();
    }

    @Override
    public void onUserDataChanged() {
        changed();
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        if (dirty || status == ConnectionStatus.CONNECTED || status == ConnectionStatus.UNCONNECTED) refresh();
    }
}
