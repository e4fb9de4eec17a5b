/*
 * Runs a keyword search over one conversation's stored messages through RongIMClient each time the
 * search box changes, and lists the hits. onCreate reads the target id and conversation type from
 * the intent and sets up a plain RecyclerView adapter that reads the shared results list. search()
 * refills that list from the client callback, and bindResult() fills each row and routes a tap
 * back into the conversation. currentKeyword holds the latest text, and each callback drops its
 * reply when its own keyword is older, so a slow reply cannot overwrite newer results.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Searches the messages of one chat (extras targetId, title, entId, conversationType as its int
 * value). Each match shows its sender, time and text; a tap opens the chat at that message.
 */
@Route(path = "/chat/MessageSearchActivity")
public class MessageSearchActivity extends BaseActivity2 {
    /**
     * Largest number of hits asked for in one search; no further pages are requested.
     */
    private static final int MAX_RESULTS = 100;

    /**
     * Cleared and refilled in place, never reassigned, so the adapter always reads the same list
     * by position.
     */
    private final List<Message> results = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private TextView emptyView;
    /**
     * Trimmed text of the latest search; each callback compares its own keyword with it to ignore
     * replies that arrive after the user typed again.
     */
    private String currentKeyword;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Falls back to the stock search-history title when the caller passes no title.
        String title = getIntent().getStringExtra("title");
        return new TitleBarConfig(title == null ? getString(R.string.qy_chat_search_history) : title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_message_search);
        targetId = getIntent().getStringExtra("targetId");
        // Defaults to PRIVATE's int value when the extra is missing, so a caller that passes only
        // targetId searches a private chat.
        conversationType = Conversation.ConversationType.setValue(
                getIntent().getIntExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue()));
        EditText searchEdit = findViewById(R.id.message_search_edit);
        RecyclerView list = findViewById(R.id.message_search_list);
        emptyView = findViewById(R.id.message_search_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        // One row type only; the ViewHolder subclass is empty because bindResult looks up the
        // row's views on every bind.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.qy_chat_item_message_search_result, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindResult(holder.itemView, results.get(position));
            }

            @Override
            public int getItemCount() {
                return results.size();
            }
        };
        list.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends a new query on every edit, deletions included; trimming makes text of only
                // spaces count as empty.
                search(s.toString().trim());
            }
        });
        searchEdit.requestFocus();
        showSoftKeyboard(searchEdit);
    }

    private void search(String keyword) {
        currentKeyword = keyword;
        // An empty keyword clears the hits and hides the empty view, so a blank box shows neither
        // results nor a no-results message, and no query is sent.
        if (keyword.isEmpty()) {
            results.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            return;
        }
        RongIMClient.getInstance().searchMessages(conversationType, targetId, keyword, MAX_RESULTS, 0,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // keyword is captured by this callback, so a reply for "ab" that arrives
                        // after "abc" was typed no longer matches currentKeyword and is dropped.
                        if (!keyword.equals(currentKeyword)) {
                            return;
                        }
                        results.clear();
                        // A null list is handled as no hits, which then shows the empty view.
                        if (messages != null) {
                            results.addAll(messages);
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (!keyword.equals(currentKeyword)) {
                            return;
                        }
                        results.clear();
                        adapter.notifyDataSetChanged();
                        // A failed search shows the same empty view as a search with no hits.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void bindResult(View row, Message message) {
        ImageView avatar = row.findViewById(R.id.message_search_avatar);
        TextView name = row.findViewById(R.id.message_search_name);
        TextView time = row.findViewById(R.id.message_search_time);
        TextView content = row.findViewById(R.id.message_search_content);
        // Sender info comes from the user-info manager; when it is null, the raw sender id is
        // shown as the name and Glide gets a null source, leaving the circle placeholder.
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        Glide.with(avatar).load(sender == null ? null : sender.getPortraitUri()).circleCrop().placeholder(R.drawable.user_circle).into(avatar);
        name.setText(sender == null ? message.getSenderUserId() : sender.getName());
        // Sent time is shown relative to now, for example "5 minutes ago".
        time.setText(DateUtils.getRelativeTimeSpanString(message.getSentTime()));
        // The row text is the kit's message summary of the content, so every message type is
        // turned into display text by the same conversation config.
        content.setText(RongConfigCenter.conversationConfig().getMessageSummary(this, message.getContent()));
        row.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // indexTime carries the hit's sent time into the conversation screen; this screen then
            // finishes, so Back from the chat does not return to the search.
            bundle.putLong("indexTime", message.getSentTime());
            RouteUtils.routeToConversationActivity(this, conversationType, targetId, bundle);
            finish();
        });
    }
}
