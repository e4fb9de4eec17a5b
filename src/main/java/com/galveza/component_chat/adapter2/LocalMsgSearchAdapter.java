/*
 * Shows local message search results in a RecyclerView as a mix of title rows and chat rows.
 * getItemViewType returns 1 for a TitleItem and 2 for anything else, and onCreateViewHolder maps 1
 * to a TipsHolder and every other type to a ConversationHolder. The RecyclerView bind callback
 * casts to BaseHolder and forwards to the BaseHolder overload, which fills the views. Every
 * non-title item is cast to ChatItem, so the list may hold only TitleItem and ChatItem objects.
 * The public keyword field is read on each bind, so rows already bound keep their old highlighting
 * until they are bound again.
 */
package com.galveza.component_chat.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.StringUtil;
import com.altano.base.utils.Utils;
import com.galveza.component_chat.R;
import com.galveza.component_chat.holder.ConversationHolder;
import com.galveza.component_chat.holder.TipsHolder;
import com.galveza.component_chat.models.search.ChatItem;
import com.galveza.component_chat.models.search.TitleItem;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imlib.model.Conversation;

import java.util.List;

import com.bumptech.glide.Glide;

public class LocalMsgSearchAdapter extends BaseRecyclerAdapter {
    public final Context context;
    public final List items;

    public String keyword;

    public LocalMsgSearchAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if (object instanceof TitleItem) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder extends BaseHolder, so this cast always succeeds
        // and all binding goes through the overload below.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                return new TipsHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_chat_search_local_msg_title_layout, parent, false));
            }
        }
        return new ConversationHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_message_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The bound model object is stored on the row's root view as its tag.
        holder.getMainView().setTag(items.get(position));
        // The theme colour is passed to StringUtil.keyHighlight for both the name and the
        // description.
        int themeColor = holder.getMainView().getContext().getResources().getColor(R.color.qy_chat_theme_value);
        if (holder instanceof TipsHolder) {
            TipsHolder tipsHolder = (TipsHolder) holder;
            TitleItem titleItem = (TitleItem) items.get(position);
            tipsHolder.topTips.setText(titleItem.getTitle());
        } else {
            ConversationHolder conversationHolder = (ConversationHolder) holder;
            ChatItem chatItem = (ChatItem) items.get(position);
            String itemName = chatItem.getItemName();
            // Strip markup tags from the name before highlighting
            if (!TextUtils.isEmpty(itemName)) {
                // The pattern is lazy, so "<b>Ann</b> Lee" becomes "Ann Lee". A greedy pattern
                // would remove everything from the first '<' to the last '>'.
                itemName = itemName.replaceAll("\\<.*?>","");
            }

            conversationHolder.name.setText(StringUtil.keyHighlight(itemName,keyword,themeColor));
            // With no avatar URL, a private conversation gets the user circle drawable and any
            // other conversation type gets the group portrait. With a URL, that same drawable is
            // used as the placeholder while the image loads.
            if (TextUtils.isEmpty(chatItem.getAvatar()))
                Glide.with(context).load(chatItem.getType() == Conversation.ConversationType.PRIVATE ? R.drawable.user_circle : R.drawable.rc_default_group_portrait).circleCrop().into(conversationHolder.avatar);
            else
                Glide.with(context).load(chatItem.getAvatar()).circleCrop().placeholder(chatItem.getType() == Conversation.ConversationType.PRIVATE ? R.drawable.user_circle : R.drawable.rc_default_group_portrait).into(conversationHolder.avatar);
            conversationHolder.time.setText(Utils.resetTime(chatItem.getTime()));
            conversationHolder.content.setText(StringUtil.keyHighlight(chatItem.getDesc(),keyword,themeColor));
            // An empty description still goes through keyHighlight, but the row is then collapsed
            // with GONE rather than INVISIBLE, so it takes no space.
            conversationHolder.content.setVisibility(TextUtils.isEmpty(chatItem.getDesc()) ? View.GONE : View.VISIBLE);
        }
    }
}
