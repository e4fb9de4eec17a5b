/*
 * Renders forwarded-conversation bundles as a bubble with a title and up to five summary lines,
 * and opens a viewer for the whole bundle on tap. The content holder is created with a cached view
 * set, stored as a tag keyed by the layout id. Each bind fetches that set back, fills it and wires
 * the tap and long-press handlers. The title is rebuilt on every bind from the conversation type
 * and the name list, and it is written back onto the message before it is shown.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.AYTextView;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.QYCombineViewerActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.utils.MessageActionUtils;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class QYCombineMessageProvider extends BaseMessageItemProvider<QYCombineMessage> {

    public QYCombineMessageProvider() {
        // Read state is shown for these messages, and the provider sets its own bubble background
        // in place of the default content bubble.
        mConfig.showReadState = true;
        mConfig.showContentBubble = false;
    }


    /**
     * Group bundles use the group log string. Private bundles format the private log string with
     * one name, or with two names joined by the "and" string; for example ["Ann", "Bo"] formats
     * with "Ann", the and-string, then "Bo". Any other list size leaves the title empty, so the
     * forwarded-log string is used. A null list returns an empty title straight away, without that
     * fallback.
     */
    private String getTitle(QYCombineMessage combineMessage) {

        String title = "";

        if (Conversation.ConversationType.GROUP.equals(combineMessage.getConversationType()))
            title = AppResourceUtils.getResourceString(R.string.qy_chat_group_message_log);
        else {

            List<String> list = combineMessage.getNameList();
            if (list == null)
                return "";

            String content = AppResourceUtils.getResourceString(R.string.qy_chat_private_message_log);
            if (list.size() == 1)
                title = String.format(content, list.get(0));
            else if (list.size() == 2)
                title = String.format(content, list.get(0) + AppResourceUtils.getResourceString(R.string.qy_chat_and_space) + list.get(1));
        }

        if (TextUtils.isEmpty(title))
            title = AppResourceUtils.getResourceString(R.string.qy_resource_turn_message_log);

        return title;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        if (messageContent instanceof QYCombineMessage)
            return true;
        return false;
    }

    private void onMessageClick(ViewHolder holder, QYCombineMessage workMessage, UiMessage model, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener, View v) {
        onItemClick(holder, workMessage, model, position, list, listener);
    }

    /**
     * Holds the views of one inflated item so that each bind skips the findViewById lookups.
     */
    public static class ViewHolderEx {
        public LinearLayout message;
        public TextView title;
        public AYTextView summary;

        public ViewHolderEx(View view) {
            message = (LinearLayout) view.findViewById(R.id.rc_message);
            title = (TextView)view.findViewById(R.id.title);
            summary = (AYTextView)view.findViewById(R.id.summary);
        }
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The item is inflated with no parent, and its view set is stored under the layout id tag,
        // which the bind step reads back.
        View view = inflater.inflate(R.layout.qy_chat_item_combine_message, null);
        ViewHolderEx holderEx = new ViewHolderEx(view);
        view.setTag(R.layout.qy_chat_item_combine_message, holderEx);
        return new ViewHolder(viewGroup.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, QYCombineMessage combineMessage, UiMessage model, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ViewHolderEx holderEx = (ViewHolderEx) holder.getConvertView().getTag(R.layout.qy_chat_item_combine_message);
        boolean right = model.getMessageDirection() == Message.MessageDirection.SEND;
        // The send-direction flag chooses which bubble background the base provider draws.
        holder.setBackgroundDrawable(R.id.rc_message, getMessageBg(holder.getContext(), right, true));
        combineMessage.setTitle(getTitle(combineMessage));
        holderEx.title.setText(combineMessage.getTitle());
        StringBuilder builder = new StringBuilder();
        List<String> summaryList = combineMessage.getSummaryList();
        // Only the first five summaries are shown, one per line: seven entries give five lines,
        // and an empty list gives an empty string.
        for (int i =0; i < summaryList.size() && i < 5; i++) {
            if (i == 0) {
                builder = new StringBuilder(summaryList.get(i));
            } else {
                builder.append("\n");
                builder.append(summaryList.get(i));
            }
        }
        holderEx.summary.setMessageText(builder.toString());

        // A tap on the bubble goes through onItemClick.
        holderEx.message.setOnClickListener(v -> {
            onMessageClick(holder,  combineMessage, model, position, list, listener, v);
        });
        // Long-press selection offers this message's actions, and any current selection is cleared
        // after one runs.
        SelectBind selectBind = new SelectBind(holderEx.message, model);
        selectBind.setOperateListener(new OnOperateListener() {

            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(model.getMessage());
            }

            @Override
            public void onOperate(SelectOption operateItem) {
                MessageActionUtils.dealMessageAction(operateItem, holder.getContext(), model.getMessage());
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) selectHelp.clearSelect();
            }
        });
        selectBind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, QYCombineMessage combineMessage) {
        // The conversation list shows the fixed message-log tag whatever the bundle contains.
        return new SpannableString(AppResourceUtils.getResourceString(context, R.string.qy_chat_tag_message_log));
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, QYCombineMessage combineMessage, UiMessage model, int i, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        // Opens the viewer activity with the whole Message passed as the "message" extra.
        Intent intent = new Intent(viewHolder.getContext(), QYCombineViewerActivity.class);
        intent.putExtra("message", model.getMessage());
        viewHolder.getContext().startActivity(intent);

        return true;
    }

}
