/*
 * Renders information notification messages as a single text line whose link spans respond to
 * taps. Binding writes the message text, or an empty string when there is none. The summary is the
 * same text, or null when the text is missing or empty.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveza.component_chat.R;

import io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

/**
 * @description：消息提供者
 */
public class InfoNotificationMsgProvider extends BaseNotificationMessageItemProvider<InformationNotificationMessage> {

    /**
     * Holds the text view found at inflation; it is stored as a tag keyed by the layout id and
     * read back in bindMessageContentViewHolder.
     */
    public static class ViewHolderEx {
        public TextView contentTextView;
        public View root;

        private ViewHolderEx(View rootView) {
            root = rootView.findViewById(R.id.rc_item_root);
            contentTextView = (TextView)rootView.findViewById(R.id.rc_msg);
            // Without LinkMovementMethod, clickable spans in the text would display but not react
            // to taps.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof InformationNotificationMessage;
    }

    @Override
    public boolean isItemViewType(UiMessage uiMessage) {
        // Matches on the wrapped message's content, using the same type test as isMessageViewType.
        return uiMessage.getMessage().getContent() instanceof  InformationNotificationMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_information_notification_message, parent, false);
        messageView.setTag(R.layout.qy_chat_item_information_notification_message,new ViewHolderEx(messageView));
        return new ViewHolder(messageView.getContext(),messageView);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder convertHolder, InformationNotificationMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // The holder is the tag set in onCreateMessageContentViewHolder for this layout.
        ViewHolderEx viewHolderEx = (ViewHolderEx) holder.getConvertView().getTag(R.layout.qy_chat_item_information_notification_message);

        // Null or empty text clears the view, so a recycled item shows no earlier text.
        if (content != null && !TextUtils.isEmpty(content.getMessage())){
            viewHolderEx.contentTextView.setText(content.getMessage());
        } else {
            viewHolderEx.contentTextView.setText("");
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, InformationNotificationMessage s) {
        // No summary is produced for a null message or empty text.
        if (s == null || TextUtils.isEmpty(s.getMessage()))
            return null;
        return new SpannableString(s.getMessage());
    }
}
