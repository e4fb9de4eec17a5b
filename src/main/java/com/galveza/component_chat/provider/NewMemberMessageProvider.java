/*
 * Renders "new member" notices without portrait, bubble or sender name in the summary. Binding
 * shows a line with the member name, and a second line with the enterprise name only when the
 * member's id equals the current user id read from Cache. The summary makes the same self-or-other
 * choice, but it falls back to a generic string unless both names are present. Taps are routed to
 * onItemClick, which does not handle them, and long-press opens a selection menu of message
 * actions.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.utils.EmojiUtil;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.NewMemberMessage;
import com.galveza.component_chat.utils.MessageActionUtils;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class NewMemberMessageProvider extends BaseMessageItemProvider<NewMemberMessage> {

    /**
     * The content is drawn without portrait, without bubble and not centred horizontally, and the
     * list summary omits the sender name.
     */
    public NewMemberMessageProvider(){
        mConfig.showSummaryWithName = false;
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = false;
        mConfig.showContentBubble = false;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof NewMemberMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_new_member_message, parent, false);
        messageView.setTag(R.layout.qy_chat_item_new_member_message,new ViewHolderEx(messageView));
        return new ViewHolder(messageView.getContext(),messageView);
    }

    /**
     * Routes a tap on the root view to onItemClick, which returns false.
     */
    private void onContentClick(ViewHolder holder, NewMemberMessage data, UiMessage message, int position, List<UiMessage> list
            , IViewProviderListener<UiMessage> iViewProviderListener, View v){

        onItemClick(holder, data, message, position, list, iViewProviderListener);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, final NewMemberMessage data, final UiMessage message, final int position, List<UiMessage> uiMessages, IViewProviderListener<UiMessage> listener) {
        ViewHolderEx viewHolderEx = (ViewHolderEx) holder.getConvertView().getTag(R.layout.qy_chat_item_new_member_message);
        // The current user's id, read from the app cache; if it is absent, no message counts as
        // the user's own.
        String userId = (String) Cache.get("CacheKey_USER_ID");
        String name = data.getUserName();
        String text;
        // Names of 11 or more characters keep their first 10 plus "...". For example, a
        // 12-character name becomes 10 characters followed by "...", while a 10-character name is
        // unchanged.
        if (!TextUtils.isEmpty(name) && name.length() >= 11) {
            name = name.substring(0, 10) + "...";
        }
        text = String.format(AppResourceUtils.getResourceString(R.string.qy_chat_msg_new_member), name);
        viewHolderEx.itemNewMemberMessageNotSelfTv.setText(text);

        // A null member id never matches, so the own-member line stays hidden.
        if (data.getUserId() != null && data.getUserId().equals(userId)) {
            viewHolderEx.itemNewMemberMessageSelfLl.setVisibility(View.VISIBLE);
            String selfText =
                    String.format(AppResourceUtils.getResourceString(R.string.qy_chat_msg_new_member_self), data.getEntName());
            viewHolderEx.itemNewMemberMessageSelfTv.setText(selfText);
        } else {
            // Hidden and cleared so a recycled item does not keep the previous message's
            // own-member text.
            viewHolderEx.itemNewMemberMessageSelfLl.setVisibility(View.GONE);
            viewHolderEx.itemNewMemberMessageSelfTv.setText("");
        }
        viewHolderEx.root.setOnClickListener(v -> onContentClick(holder, data, message, position, uiMessages, listener, v));

        // Long-press selection on the root view. After an action runs, the active selection is
        // cleared so the menu closes.
        SelectBind selectBind = new SelectBind(viewHolderEx.root,message);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(message.getMessage());
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option,holder.getContext(),message.getMessage());

                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });

        selectBind.bind();

    }

    @Override
    public Spannable getSummarySpannable(Context context, final NewMemberMessage data) {
        String userId = (String) Cache.get("CacheKey_USER_ID");
        // The summary uses the untruncated user name. If the message is null or either name is
        // empty, it falls back to a generic new-member string.
        if (data != null && !TextUtils.isEmpty(data.getEntName()) && !TextUtils.isEmpty(data.getUserName())) {
            if (data.getUserId() != null && data.getUserId().equals(userId)) {

                // Formats the own-member text with the enterprise name and turns it into a
                // Spannable through EmojiUtil.
                return EmojiUtil.getSpannableStringMsg(context,String.format(AppResourceUtils.getResourceString(context,R.string.qy_chat_msg_new_member_self),data.getEntName()),null);
            } else {
                return EmojiUtil.getSpannableStringMsg(context,String.format(AppResourceUtils.getResourceString(context,R.string.qy_chat_msg_new_member),data.getUserName()),null);
            }
        }
        return new SpannableStringBuilder(AppResourceUtils.getResourceString(context, R.string.qy_chat_new_member));
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, NewMemberMessage newMemberMessage, UiMessage message, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Returning false leaves the click unhandled by this provider.
        return false;
    }

    /**
     * View references found at inflation and stored as a tag keyed by the layout id; binding uses
     * the not-self text and the self line and text.
     */
    public static class ViewHolderEx {
        public View root;
        public TextView itemNewMemberMessageNotSelfTv;
        public LinearLayout itemNewMemberMessageNotSelfLl;
        public TextView itemNewMemberMessageSelfTv;
        public LinearLayout itemNewMemberMessageSelfLl;
        public ViewHolderEx(View rootView) {
            root = rootView.findViewById(R.id.rc_item_root);
            itemNewMemberMessageNotSelfTv = rootView.findViewById(R.id.item_new_member_message_not_self_tv);
            itemNewMemberMessageNotSelfLl = rootView.findViewById(R.id.item_new_member_message_not_self_ll);
            itemNewMemberMessageSelfTv = rootView.findViewById(R.id.item_new_member_message_self_tv);
            itemNewMemberMessageSelfLl = rootView.findViewById(R.id.item_new_member_message_self_ll);
        }
    }
}
