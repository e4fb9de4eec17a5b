// Part of the stand-in for RongCloud IMKit's built-in message providers (not served by any registry):
// the shared body of the kit's own providers, one text line (the message text or its summary).
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

abstract class TextBodyItemProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {
    /** The summary string resource of this message type. */
    protected abstract int summaryRes();

    /** What the row shows; the summary unless overridden. */
    protected CharSequence bodyText(Context context, T content) {
        return getSummarySpannable(context, content);
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_text_message, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView text = holder.getView(R.id.rc_text);
        text.setText(bodyText(holder.getContext(), content));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, T content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, T content) {
        return new SpannableString(context.getString(summaryRes()));
    }
}
