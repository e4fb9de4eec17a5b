// Stand-in for RongCloud IMKit's io.rong.imkit.manager.UnReadMessageManager (not served by any
// registry): tells observers the total unread count of their conversation types whenever the local
// store changes (muted conversations not counted).
package io.rong.imkit.manager;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class UnReadMessageManager implements RongIMClient.OnStoreChangedListener {
    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }

    private static final UnReadMessageManager INSTANCE = new UnReadMessageManager();

    private static class Entry {
        final Conversation.ConversationType[] types;
        final IUnReadMessageObserver observer;

        Entry(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
            this.types = types;
            this.observer = observer;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    private UnReadMessageManager() {
        RongIMClient.getInstance().addOnStoreChangedListener(this);
        RongIMClient.getInstance().addConnectionStatusListener(status -> notifyAllObservers());
    }

    public static UnReadMessageManager getInstance() {
        return INSTANCE;
    }

    /** Adds the observer and tells it the current count at once. */
    public void addObserver(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
        Entry entry = new Entry(types, observer);
        entries.add(entry);
        notify(entry);
    }

    private void notify(Entry entry) {
        entry.observer.onCountChanged(RongIMClient.getInstance().getUnreadCount(entry.types, false));
    }

    private void notifyAllObservers() {
        for (Entry entry : new ArrayList<>(entries)) notify(entry);
    }

    @Override
    public void onMessageChanged(Message message) {
        notifyAllObservers();
    }

    @Override
    public void onMessagesRemoved(Conversation.ConversationType type, String targetId, int[] messageIds) {
        notifyAllObservers();
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String targetId) {
        notifyAllObservers();
    }
}
