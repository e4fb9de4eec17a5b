// Stand-in for the older RongCloud IMKit io.rong.imkit.widget.provider.MessageItemLongClickAction (not
// served by any registry): an entry of a message's long-press menu: title, priority and action.
package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.UIMessage;

public class MessageItemLongClickAction {
    public interface MessageItemLongClickListener {
        /** True: handled. */
        boolean onMessageItemLongClick(Context context, UIMessage message);
    }

    /** Higher comes first in the menu. */
    public int priority;
    public MessageItemLongClickListener listener;
    private final int titleRes;

    public MessageItemLongClickAction(int titleRes, int priority, MessageItemLongClickListener listener) {
        this.titleRes = titleRes;
        this.priority = priority;
        this.listener = listener;
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }
}
