// Stand-in for the older RongCloud IMKit io.rong.imkit.RongMessageItemLongClickActionManager (not
// served by any registry): the long-press menu entries of a message (delete; recall for one's own sent
// message) and the menu currently open, which is closed when its message goes away.
package io.rong.imkit;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager INSTANCE = new RongMessageItemLongClickActionManager();
    private Dialog longClickDialog;
    private Message longClickMessage;

    private final MessageItemLongClickAction delete = new MessageItemLongClickAction(R.string.rc_dialog_item_message_delete, 10,
            (context, message) -> {
                IMCenter.getInstance().deleteMessages(message.getConversationType(), message.getTargetId(),
                        new int[]{message.getMessageId()}, null);
                return true;
            });
    private final MessageItemLongClickAction recall = new MessageItemLongClickAction(R.string.rc_dialog_item_message_recall, 5,
            (context, message) -> {
                IMCenter.getInstance().recallMessage(message.getMessage(), null, null);
                return true;
            });

    private RongMessageItemLongClickActionManager() {
        RongIMClient.getInstance().addOnStoreChangedListener(new RongIMClient.OnStoreChangedListener() {
            @Override
            public void onMessageChanged(Message message) {
            }

            @Override
            public void onMessagesRemoved(Conversation.ConversationType type, String targetId, int[] messageIds) {
                if (longClickDialog == null || longClickMessage == null || type != longClickMessage.getConversationType()
                        || !targetId.equals(longClickMessage.getTargetId())) return;
                boolean gone = messageIds == null;
                if (messageIds != null) for (int id : messageIds) gone |= id == longClickMessage.getMessageId();
                if (gone) longClickDialog.dismiss();
            }

            @Override
            public void onConversationChanged(Conversation.ConversationType type, String targetId) {
            }
        });
    }

    public static RongMessageItemLongClickActionManager getInstance() {
        return INSTANCE;
    }

    /** A new list (callers may sort it) of the entries that apply to message. */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> actions = new ArrayList<>();
        actions.add(delete);
        // Recall is offered for any of one's own successfully sent messages, whatever their age.
        // IMKit also requires the message to be within its configured recall time window.
        if (message.getMessageDirection() == Message.MessageDirection.SEND && message.getSentStatus() == Message.SentStatus.SENT) {
            actions.add(recall);
        }
        return actions;
    }

    public void setLongClickDialog(Dialog dialog) {
        longClickDialog = dialog;
    }

    public void setLongClickMessage(Message message) {
        longClickMessage = message;
    }
}
