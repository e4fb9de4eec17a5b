/*
 * Lists one letter group's colleagues for the address book, with a trailing "more" row while
 * hasMore is set. The caller fills the public dataSource, sets hasMore and the listeners, then
 * notifies the adapter. Rows reuse AtMemberListAdapter's holders and layouts but never show a
 * tick. A member tap reports the colleague; the "more" row reports memberTitleIndex and the loaded
 * count as the next offset.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.listener.LoadMoreListener;
import com.galveza.component_chat.listener.MemberSelectListener;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The colleagues of one letter group of the address book; a tap reports the colleague, and a last
 * "more" row (while the group has more on the server) asks for the next page.
 */
public class ColleagueMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_MORE = 1;

    public final Fragment fragment;
    public final List<AtMemberBean.MemberBean> dataSource = new ArrayList<>();
    public int memberTitleIndex;
    public boolean hasMore;
    public MemberSelectListener memberSelectListener;
    public LoadMoreListener loadMoreListener;

    public ColleagueMemberListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the member count is the "more" row, which exists only while
        // hasMore is true.
        return position == dataSource.size() ? TYPE_MORE : TYPE_MEMBER;
    }

    @Override
    public int getItemCount() {
        return dataSource.size() + (hasMore ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the parent, as this adapter keeps no Context of its own.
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
                if (loadMoreListener != null) {
                    // Example: with 50 colleagues shown this asks for the group's page starting at
                    // offset 50.
                    loadMoreListener.loadMore(memberTitleIndex, dataSource.size());
                }
            });
            return;
        }
        AtMemberBean.MemberBean member = dataSource.get(position);
        AtMemberListAdapter.MemberHolder memberHolder = (AtMemberListAdapter.MemberHolder) holder;
        // The context is taken from the row's view for the same reason as in onCreateViewHolder.
        memberHolder.bind(holder.itemView.getContext(), member.getAvatar(), member.getRealName());
        // The shared member layout has a tick, which is always hidden here because colleagues are
        // opened, not picked.
        memberHolder.check.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (memberSelectListener != null) {
                memberSelectListener.onMemberSelected(member);
            }
        });
    }
}
