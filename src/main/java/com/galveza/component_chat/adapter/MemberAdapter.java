/*
 * Shows the group-member address book as one flat list of AtMemberBean rows, with each row's kind
 * taken from its viewType. For each letter block it builds a new GroupMemberAdapter on every bind.
 * That adapter gets the block's members and hasMore from the bean, plus this adapter's joined ids
 * and its own selectedUserIds list. Paging state therefore lives in the beans: a newly loaded page
 * must be added to its bean and the row rebound to appear. setSelectedUserIds copies the ids into
 * that one shared list and rebinds every row, so all nested lists pick up the new ticks.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.listener.OnLoadMoreListener;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book for picking group members: a search row (viewType 0), then per letter a title
 * row (1) and a block of its members (2, a GroupMemberAdapter). Members already in the group
 * (joinedMemberIds) cannot be picked.
 */
public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final Context context;
    public final List<String> joinedMemberIds;
    /**
     * One instance for this adapter's whole life; every nested GroupMemberAdapter gets this same
     * list.
     */
    private final List<String> selectedUserIds = new ArrayList<>();
    private List<AtMemberBean> memberGroups = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private GroupMemberAdapter.OnMemberSelectListener onMemberSelectListener;
    private OnLoadMoreListener onLoadMoreListener;

    public MemberAdapter(Context context, List<String> joinedMemberIds) {
        this.context = context;
        this.joinedMemberIds = joinedMemberIds;
    }

    /**
     * Keeps the caller's list rather than a copy, then rebinds every row.
     */
    public void setMemberGroups(List<AtMemberBean> memberGroups) {
        this.memberGroups = memberGroups;
        notifyDataSetChanged();
    }

    /** The picked user ids (ticked in the lists). */
    public void setSelectedUserIds(List<String> ids) {
        selectedUserIds.clear();
        if (ids != null) {
            selectedUserIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Copied into each nested adapter at bind time, so it must be set before rows are bound.
     */
    public void setOnMemberSelectListener(GroupMemberAdapter.OnMemberSelectListener listener) {
        this.onMemberSelectListener = listener;
    }

    /**
     * Read only when a "more" row is tapped, so setting it later still takes effect.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = memberGroups.get(position).getViewType();
        // Kinds 0 and 1 are kept, and any other value is treated as a member block: a bean with
        // viewType 5 becomes 2.
        return type == 0 || type == 1 ? type : 2;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return memberGroups == null ? 0 : memberGroups.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return new SimpleHolder(inflater.inflate(R.layout.qy_chat_item_member_search, parent, false));
        } else if (viewType == 1) {
            return new SimpleHolder(inflater.inflate(R.layout.qy_chat_item_index_contact, parent, false));
        }
        return new SimpleHolder(inflater.inflate(R.layout.qy_chat_item_at_member_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AtMemberBean group = memberGroups.get(position);
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // The position is captured at bind and passed to the listener.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        } else if (viewType == 1) {
            ((TextView) holder.itemView.findViewById(R.id.tv_index)).setText(group.getGroupName());
        } else {
            RecyclerView list = holder.itemView.findViewById(R.id.rcv);
            // A new adapter on every bind, so no paging or selection state survives in it.
            GroupMemberAdapter adapter = new GroupMemberAdapter(joinedMemberIds, selectedUserIds);
            if (group.getMembers() != null) {
                adapter.members.addAll(group.getMembers());
            }
            adapter.hasMore = group.isHasMore();
            adapter.memberSelectListener = onMemberSelectListener;
            adapter.moreListener = () -> {
                if (onLoadMoreListener != null) {
                    // Passes the group's title index and this row's outer position, so the caller
                    // knows which letter group to page and which row to refresh.
                    onLoadMoreListener.onLoadMore(group.getMemberTitleIndex(), position);
                }
            };
            list.setFocusable(false);
            // Each nested list gets its own vertical layout manager, as a manager can serve only
            // one RecyclerView.
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
        }
    }

    static class SimpleHolder extends RecyclerView.ViewHolder {
        SimpleHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
