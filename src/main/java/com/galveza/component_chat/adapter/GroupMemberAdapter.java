/*
 * Lists one letter group's members for picking people to add to a group, with a trailing "more"
 * row while hasMore is set. Each tick is computed at bind from the joined and selected id lists,
 * both held by reference. A tap on a pickable member sets that member's select flag to the
 * opposite of its bound state and reports it. The adapter changes neither list and does not
 * rebind, so the listener must update selectedUserIds and refresh the rows. The "more" callback
 * has no arguments; the owner of this adapter knows which group it serves.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one letter group when picking people for a group: a tap ticks or unticks a
 * member (members already in the group stay ticked and cannot be changed); a last "more" row
 * asks for the next page while the group has more on the server.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_MORE = 1;

    /**
     * Told of taps on members that are not already in the group.
     */
    public interface OnMemberSelectListener {
        /** member.isSelect() tells whether it was ticked or unticked. */
        void onMemberSelect(AtMemberBean.MemberBean member);
    }

    /**
     * Told when the "more" row is tapped; it carries no group or offset.
     */
    public interface OnMoreListener {
        void onMore();
    }

    public final List<AtMemberBean.MemberBean> members = new ArrayList<>();
    /**
     * Ids of users already in the group; these rows show a disabled tick and ignore taps.
     */
    public final List<String> joinedUserIds;
    /**
     * Shared with the owner, whose changes appear after the next bind.
     */
    public final List<String> selectedUserIds;
    public boolean hasMore;
    public OnMemberSelectListener memberSelectListener;
    public OnMoreListener moreListener;

    public GroupMemberAdapter(List<String> joinedUserIds, List<String> selectedUserIds) {
        this.joinedUserIds = joinedUserIds;
        this.selectedUserIds = selectedUserIds;
    }

    @Override
    public int getItemViewType(int position) {
        return position == members.size() ? TYPE_MORE : TYPE_MEMBER;
    }

    @Override
    public int getItemCount() {
        return members.size() + (hasMore ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MORE) {
            return new AtMemberListAdapter.MoreHolder(inflater.inflate(R.layout.qy_chat_item_member_more, parent, false));
        }
        return new AtMemberListAdapter.MemberHolder(inflater.inflate(R.layout.qy_chat_item_member_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof AtMemberListAdapter.MoreHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (moreListener != null) {
                    moreListener.onMore();
                }
            });
            return;
        }
        AtMemberBean.MemberBean member = members.get(position);
        AtMemberListAdapter.MemberHolder memberHolder = (AtMemberListAdapter.MemberHolder) holder;
        memberHolder.bind(holder.itemView.getContext(), member.getAvatar(), member.getRealName());
        // Membership wins over selection: a user in both lists shows the disabled tick.
        boolean joined = joinedUserIds != null && joinedUserIds.contains(member.getUserId());
        boolean selected = selectedUserIds != null && selectedUserIds.contains(member.getUserId());
        memberHolder.check.setVisibility(View.VISIBLE);
        memberHolder.check.setImageResource(joined ? R.drawable.qy_chat_check_disable
                : selected ? R.drawable.qy_chat_check_on : R.drawable.qy_chat_check_off);
        // Joined rows get a null listener so a recycled row cannot keep a pickable row's handler.
        holder.itemView.setOnClickListener(joined ? null : v -> {
            // Uses the state as bound: a member not in selectedUserIds is reported with select set
            // to true.
            member.setSelect(!selected);
            if (memberSelectListener != null) {
                memberSelectListener.onMemberSelect(member);
            }
        });
    }
}
