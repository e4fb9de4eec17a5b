// Stand-in for the older RongCloud IMKit io.rong.imkit.widget.provider.IContainerItemProvider (not
// served by any registry): the old-style message provider: makes a row view (newView), fills it
// (bindView), reacts to taps, and gives the one-line summary of its body.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {
        /** Set by the list that shows the rows (e.g. while picking messages) to take their taps; null otherwise. */
        public CheckClickListener checkClickListener;

        /** Binds the row of message (whose body is K). */
        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View view, int position, UIMessage message) {
            bindView(view, position, (K) message.getContent(), message);
        }

        public abstract void bindView(View view, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        /** The summary with a context at hand; the context-free one unless overridden. */
        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** Long press; nothing unless overridden. */
        public void onItemLongClick(View view, int position, K content, UIMessage message) {
        }

        /**
         * Default handling of a long-press action that no registered action listener took. The
         * stand-in kit's only actions are those registered with RongMessageItemLongClickActionManager,
         * so nothing is left to do.
         */
        public void onItemLongClickAction(View view, int position, UIMessage message) {
        }

        public interface CheckClickListener {
            void onClick(View view, int position, UIMessage message);

            /** True when the long press is consumed. */
            boolean onLongClick(View view, UIMessage message);
        }
    }
}
