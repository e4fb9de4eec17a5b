// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.ConversationViewModel (not served by any
// registry): conversation-level state of the chat screen: who is typing. The local IM has no remote
// peer, so no typing state ever arrives and the value stays unset.
package io.rong.imkit.conversation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.rong.imkit.model.TypingInfo;

public class ConversationViewModel extends ViewModel {
    private final MutableLiveData<TypingInfo> typingStatusInfo = new MutableLiveData<>();

    public LiveData<TypingInfo> getTypingStatusInfo() {
        return typingStatusInfo;
    }
}
