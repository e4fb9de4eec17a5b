/*
 * Lists the private and group conversations whose target id is in GatheredConfig's gathered list.
 * Each onResume reloads the full conversation list from RongIMClient and keeps only the gathered
 * ids. bindRow builds a BaseUiConversation per row for portrait, title, summary, time and unread
 * badge. The conversations list is shared by the adapter and the long-press handler, which changes
 * GatheredConfig and the list together.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.bumptech.glide.Glide;
import com.galveza.component_chat.config.GatheredConfig;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The conversations folded into the gathered entry of the chat list. A tap opens one; a long
 * press takes it out of the fold, back into the main list.
 */
public class SubConversationListActivity extends BaseActivity2 {
    /**
     * Filtered subset of the client's conversations, cleared and refilled on every load and shrunk
     * by a long press.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView emptyView;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        String title = getIntent().getStringExtra("title");
        // Default title when the caller sends none.
        return new TitleBarConfig(title == null ? getString(R.string.qy_chat_gathered_conversation) : title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_sub_conversation_list);
        RecyclerView list = findViewById(R.id.sub_conversation_list);
        emptyView = findViewById(R.id.sub_conversation_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.qy_chat_item_sub_conversation, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindRow(holder.itemView, conversations.get(position));
            }

            @Override
            public int getItemCount() {
                return conversations.size();
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the front, so changes made in an opened
        // conversation show on return.
        load();
    }

    private void load() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> result) {
                conversations.clear();
                // Gathered ids are matched on target id alone, so a private and a group
                // conversation with the same target id both pass.
                List<String> gathered = GatheredConfig.getGatheredConversationIds();
                if (result != null) {
                    for (Conversation conversation : result) {
                        if (gathered.contains(conversation.getTargetId())) {
                            conversations.add(conversation);
                        }
                    }
                }
                // The empty view shows when nothing matched, a null result from the client
                // included.
                emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error the rows already loaded stay, and the empty view follows whatever they
                // are.
                emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    private void bindRow(View row, Conversation conversation) {
        // A new BaseUiConversation is built on each bind to supply the row's title, portrait,
        // summary and time.
        BaseUiConversation ui = new BaseUiConversation(conversation);
        ImageView portrait = row.findViewById(R.id.sub_conversation_portrait);
        TextView title = row.findViewById(R.id.sub_conversation_title);
        TextView summary = row.findViewById(R.id.sub_conversation_summary);
        TextView time = row.findViewById(R.id.sub_conversation_time);
        TextView unread = row.findViewById(R.id.sub_conversation_unread);
        // Group and private chats get different placeholders while the portrait loads or when
        // there is none.
        Glide.with(portrait).load(ui.getPortrait()).circleCrop()
                .placeholder(conversation.getConversationType() == Conversation.ConversationType.GROUP
                        ? R.drawable.rc_default_group_portrait : R.drawable.user_circle)
                .into(portrait);
        title.setText(ui.getTitle(this));
        summary.setText(ui.getSummary(this));
        // A time of 0 or less leaves the field blank instead of showing a relative time.
        time.setText(ui.getTime() > 0 ? DateUtils.getRelativeTimeSpanString(ui.getTime()) : "");
        int count = ui.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts over 99 show as "99+", so 120 reads "99+"; a count of 0 hides the badge.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        row.setOnClickListener(v -> RouteUtils.routeToConversationActivity(this, conversation.getConversationType(), conversation.getTargetId(), null));
        row.setOnLongClickListener(v -> {
            // The id leaves the gathered config first, then the row is dropped locally without a
            // reload; returning true consumes the press.
            GatheredConfig.removeGatheredConversationId(conversation.getTargetId());
            // remove(Object) takes the Conversation instance bound to this row, so only this row
            // is removed.
            conversations.remove(conversation);
            emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            return true;
        });
    }
}
