// Stand-in for the app's patched RongCloud IMKit io.rong.imkit.conversationlist.model.GatheredConversation
// (not served by any registry): the one row that stands for all gathered conversations; mCore is the
// newest of them.
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imlib.model.Conversation;

public class GatheredConversation extends BaseUiConversation {
    private final List<Conversation> conversations;

    /** conversations must not be empty; the first is the newest. */
    public GatheredConversation(List<Conversation> conversations) {
        super(conversations.get(0));
        this.conversations = conversations;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.rc_gathered_conversation_title);
    }

    @Override
    public android.net.Uri getPortrait() {
        return null;
    }

    @Override
    public CharSequence getSummary(Context context) {
        return new BaseUiConversation(mCore).getTitle(context) + ": " + super.getSummary(context);
    }

    @Override
    public int getUnreadCount() {
        int total = 0;
        for (Conversation c : conversations) {
            if (c.getNotificationStatus() != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) total += c.getUnreadMessageCount();
        }
        return total;
    }
}
