// Stand-in for RongCloud IMKit's io.rong.imkit.conversationlist.ConversationListFragment (not served by
// any registry): the conversation list (from ConversationListViewModel): portrait, title, latest
// message, time, unread badge; top ones tinted, muted ones marked. Taps go to the app's
// ConversationListBehaviorListener first, else open the chat (or the gathered list).
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.config.ConversationListBehaviorListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.model.GatheredConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    protected ConversationListViewModel mConversationListViewModel;
    private final List<BaseUiConversation> rows = new ArrayList<>();
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_conversation_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.rc_conversation_list);
        emptyView = view.findViewById(R.id.rc_empty_tv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        mConversationListViewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        mConversationListViewModel.getConversationListLiveData().observe(getViewLifecycleOwner(), data -> {
            rows.clear();
            if (data != null) rows.addAll(data);
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mConversationListViewModel.refresh();
    }

    private void open(View view, BaseUiConversation row) {
        ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
        if (listener != null && listener.onConversationClick(view.getContext(), view, row)) return;
        if (row instanceof GatheredConversation) {
            RouteUtils.routeToSubConversationListActivity(view.getContext(), row.mCore.getConversationType(), row.getTitle(view.getContext()));
        } else {
            RouteUtils.routeToConversationActivity(view.getContext(), row.mCore.getConversationType(), row.mCore.getTargetId(), null);
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final ImageView portrait;
        final TextView title;
        final TextView summary;
        final TextView time;
        final TextView unread;
        final View muted;

        Holder(View view) {
            super(view);
            portrait = view.findViewById(R.id.rc_conversation_portrait);
            title = view.findViewById(R.id.rc_conversation_title);
            summary = view.findViewById(R.id.rc_conversation_content);
            time = view.findViewById(R.id.rc_conversation_date);
            unread = view.findViewById(R.id.rc_conversation_unread_count);
            muted = view.findViewById(R.id.rc_conversation_no_disturb);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_conversation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            BaseUiConversation row = rows.get(position);
            Conversation c = row.mCore;
            holder.itemView.setBackgroundColor(c.isTop() && !(row instanceof GatheredConversation) ? 0xFFF2F6FC : 0xFFFFFFFF);
            Glide.with(holder.portrait).load(row.getPortrait()).circleCrop()
                    .placeholder(c.getConversationType() == Conversation.ConversationType.GROUP
                            ? R.drawable.rc_default_group_portrait : R.drawable.rc_default_portrait)
                    .into(holder.portrait);
            holder.title.setText(row.getTitle(holder.itemView.getContext()));
            holder.summary.setText(row.getSummary(holder.itemView.getContext()));
            holder.time.setText(row.getTime() > 0 ? DateUtils.getRelativeTimeSpanString(row.getTime()) : "");
            int unread = row.getUnreadCount();
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.muted.setVisibility(c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                    && !(row instanceof GatheredConversation) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> open(v, row));
            holder.itemView.setOnLongClickListener(v -> {
                ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
                return listener != null && listener.onConversationLongClick(v.getContext(), v, row);
            });
            holder.portrait.setOnClickListener(v -> {
                ConversationListBehaviorListener listener = RongConfigCenter.conversationListConfig().getBehaviorListener();
                if (listener == null || !listener.onConversationPortraitClick(v.getContext(), c.getConversationType(), c.getTargetId())) {
                    open(v, row);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
