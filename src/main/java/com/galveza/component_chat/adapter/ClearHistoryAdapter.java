/*
 * Lists conversations for the clear-history screen, each row showing a check mark, an avatar and
 * the conversation name from a ChatHistoryBean. Selection lives on the beans through isSelected; a
 * row tap only reports the bean and its position to itemSelectListener, and the adapter never
 * changes the flag itself, so the mark updates only after the owner changes the bean and rebinds.
 * Both inherited onBindViewHolder overloads cast to ClearHistoryHolder and delegate to one typed
 * version, which is why onCreateViewHolder creates only that holder type.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.models.ChatHistoryBean;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ClearHistoryAdapter extends BaseRecyclerAdapter {
    /**
     * The constructor replaces this default with the caller's list, which is used as is.
     */
    public List<ChatHistoryBean> histories = new ArrayList<>();
    public ItemSelectListener itemSelectListener;

    public ClearHistoryAdapter(List<ChatHistoryBean> histories) {
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_clear_chat_history_data, parent, false);
        return new ClearHistoryHolder(view);
    }

    /**
     * Shared by both overridden bind methods below, which cast and delegate here.
     */
    public void onBindViewHolder(@NonNull ClearHistoryHolder holder, int position) {
        // Runs the base adapter's own bind step before this row is filled.
        super.onBindViewHolder(holder, position);
        ChatHistoryBean history = histories.get(position);
        if (history.isSelected()) {
            // Glyphs are looked up by name through FontIconUtil; selected rows use the theme
            // colour, others the level-3 text colour.
            holder.checkIcon.setText(FontIconUtil.getInstance().getIcon("已接受"));
            holder.checkIcon.setTextColor(holder.checkIcon.getContext().getResources().getColor(R.color.qy_chat_theme_value));
        } else {
            holder.checkIcon.setText(FontIconUtil.getInstance().getIcon("未选中"));
            holder.checkIcon.setTextColor(holder.checkIcon.getContext().getResources().getColor(R.color.text_content_level3));
        }
        RequestBuilder request = Glide.with(holder.avatar.getContext()).load(history.getConversationInfo().getAvatar());
        // Placeholder starts as the person icon and switches to the group icon only for GROUP
        // conversations, so every other conversation type shows the person icon.
        int defaultDrawable = R.drawable.user_circle;
        if (history.getConversationInfo().getConversationType() == Conversation.ConversationType.GROUP) {
            defaultDrawable = R.drawable.chat_group;
        }
        ((RequestBuilder) request.placeholder(defaultDrawable).circleCrop()).into(holder.avatar);
        holder.nameText.setText(history.getConversationInfo().getName());
        // position is captured at bind time; if rows move without a rebind, the reported position
        // is the one from the last bind.
        holder.layout.setOnClickListener(view -> {
            onItemClick(history, position, view);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ClearHistoryHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((ClearHistoryHolder) holder, position);
    }

    /**
     * Taps are ignored when no listener is set.
     */
    private void onItemClick(ChatHistoryBean h, int pos, View v) {
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(h, pos);
        }
    }

    public static class ClearHistoryHolder extends BaseHolder {
        public final LinearLayout layout;
        public final IconTextView checkIcon;
        public final ImageView avatar;
        public final TextView nameText;

        public ClearHistoryHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_clear_chat_history_layout);
            checkIcon = itemView.findViewById(R.id.item_clear_chat_history_check_icon);
            avatar = itemView.findViewById(R.id.item_clear_chat_history_avatar_iv);
            nameText = itemView.findViewById(R.id.item_clear_chat_history_name_tv);
        }
    }

    /**
     * Receives the tapped bean and the position it was last bound at.
     */
    public interface ItemSelectListener {
        void onItemSelected(ChatHistoryBean history, int pos);
    }
}
