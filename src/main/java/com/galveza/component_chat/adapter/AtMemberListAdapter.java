/*
 * Lists one letter group's members for the @-member picker, with a trailing "more" row while
 * hasMore is set. The caller fills the public dataSource, sets hasMore and the listeners, then
 * notifies the adapter. A tap on a member reports it through MemberSelectListener, and a tap on
 * the "more" row reports this group's memberTitleIndex with the number of members loaded so far as
 * the next offset. MemberHolder and MoreHolder are public so other member adapters can reuse them
 * with the same layouts.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galveza.component_chat.R;
import com.galveza.component_chat.listener.LoadMoreListener;
import com.galveza.component_chat.listener.MemberSelectListener;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one letter group of the @-member picker; members already picked (by user id)
 * show a tick. When the group has more on the server a last "more" row asks for the next page.
 */
public class AtMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_MORE = 1;
    public static final int PAGE_SIZE = 50;

    public final Context context;
    /**
     * Held by reference: ticks follow its contents at bind time, so the adapter must be notified
     * after the list changes.
     */
    public final List<String> selectedUserIds;
    public final List<AtMemberBean.MemberBean> selectedMembers;
    public final List<AtMemberBean.MemberBean> dataSource = new ArrayList<>();
    /**
     * Sent back through loadMore so the caller knows which letter group asks for its next page.
     */
    public int memberTitleIndex;
    /**
     * When true, one extra row follows the members; the adapter must be notified after changing
     * it.
     */
    public boolean hasMore;
    public boolean atAllHidden;
    public MemberSelectListener memberSelectListener;
    public LoadMoreListener loadMoreListener;

    public AtMemberListAdapter(Context context, List<String> selectedUserIds, List<AtMemberBean.MemberBean> selectedMembers) {
        this.context = context;
        this.selectedUserIds = selectedUserIds;
        this.selectedMembers = selectedMembers;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row just past the last member is the "more" row: with 3 members and hasMore the
        // count is 4 and position 3 is "more"; without hasMore that position never exists.
        return position == dataSource.size() ? TYPE_MORE : TYPE_MEMBER;
    }

    @Override
    public int getItemCount() {
        return dataSource.size() + (hasMore ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_MORE) {
            return new MoreHolder(inflater.inflate(R.layout.qy_chat_item_member_more, parent, false));
        }
        return new MemberHolder(inflater.inflate(R.layout.qy_chat_item_member_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof MoreHolder) {
            // Listeners are set again on every bind because holders are recycled between
            // positions.
            holder.itemView.setOnClickListener(v -> {
                if (loadMoreListener != null) {
                    // The offset is the count already shown, e.g. loadMore(memberTitleIndex, 50)
                    // after one page of 50 members.
                    loadMoreListener.loadMore(memberTitleIndex, dataSource.size());
                }
            });
            return;
        }
        AtMemberBean.MemberBean member = dataSource.get(position);
        MemberHolder memberHolder = (MemberHolder) holder;
        memberHolder.bind(context, member.getAvatar(), member.getRealName());
        // With no selectedUserIds list, no member is ticked.
        boolean selected = selectedUserIds != null && selectedUserIds.contains(member.getUserId());
        memberHolder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The image is always the "on" tick; selection is shown only by its visibility.
        memberHolder.check.setImageResource(R.drawable.qy_chat_check_on);
        holder.itemView.setOnClickListener(v -> {
            if (memberSelectListener != null) {
                memberSelectListener.onMemberSelected(member);
            }
        });
    }

    /** A member row: avatar, name and a tick. */
    public static class MemberHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final ImageView check;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.member_avatar);
            name = itemView.findViewById(R.id.member_name);
            check = itemView.findViewById(R.id.member_check);
        }

        /**
         * Loads the avatar as a circle with a placeholder; a null name becomes an empty string so
         * a recycled row does not keep its previous name.
         */
        public void bind(Context context, String avatarUrl, String realName) {
            Glide.with(context).load(avatarUrl).circleCrop().placeholder(R.drawable.user_circle).into(avatar);
            name.setText(realName == null ? "" : realName);
        }
    }

    /** The "more" row under a group with more members on the server. */
    public static class MoreHolder extends RecyclerView.ViewHolder {
        public MoreHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
