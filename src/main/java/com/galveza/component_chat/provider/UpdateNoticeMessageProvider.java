/*
 * Renders update-notice messages as a centered item with no portrait, showing the message's
 * content text. newView inflates the layout and tags it with a ViewHolder. bindView reads that
 * holder, sets the text, and attaches click forwarding and the selection menu. getContentSummary
 * gives the text used when the message is summarized.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galveza.component_chat.ChatResources;
import com.galveza.component_chat.models.UpdateNoticeMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.List;

@ProviderTag(messageContent = UpdateNoticeMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class UpdateNoticeMessageProvider extends IContainerItemProvider.MessageProvider<UpdateNoticeMessage> {

    /**
     * The constructor takes the inflated item view. The root held here is the child with the root
     * id, not the item view itself.
     */
    public static class ViewHolder {
        View root;
        TextView title;

        ViewHolder(View root) {
            this.root = root.findViewById(ChatResources.id.root);
            this.title = root.findViewById(ChatResources.id.title);
        }
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = View.inflate(context, ChatResources.layout.item_update_notice_message, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View v, int position, UpdateNoticeMessage data, UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();
        holder.title.setText(data.getContent());
        // Tap and long press go to checkClickListener when it is set; with none set, a long press
        // returns false and is not consumed.
        holder.root.setOnClickListener(mView -> {
            if (checkClickListener != null) {
                checkClickListener.onClick(mView, position, message);
            }
        });
        holder.root.setOnLongClickListener(mView -> {
            if (checkClickListener != null) {
                return checkClickListener.onLongClick(mView, message);
            }
            return false;
        });
        SelectBind selectBind = new SelectBind(holder.root, message);
        // Menu options come from the message on each request; after an action runs, any active
        // text selection is cleared.
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(message.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption, v.getContext(), message.getMessage());
                SelectHelp selectTextHelp = SelectManager.getInstance().get();
                if (selectTextHelp != null) {
                    selectTextHelp.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    /**
     * Left empty; item taps are handled by the listener that bindView attaches to the root.
     */
    @Override
    public void onItemClick(View view, int position, UpdateNoticeMessage data, UIMessage message) {

    }

    @Override
    public Spannable getContentSummary(UpdateNoticeMessage data) {

        // Null data or empty content falls back to the fixed notice label, so the summary is never
        // null.
        if (data != null && !TextUtils.isEmpty(data.getContent())) {
            return new SpannableString(data.getContent());
        }
        return new SpannableString("更新提醒");

    }

}
