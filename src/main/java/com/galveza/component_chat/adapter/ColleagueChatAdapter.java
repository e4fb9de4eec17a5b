/*
 * Builds the colleague contacts screen as one outer list: a header with search, organisation and
 * group entries (view type 0), group index titles (1) and member blocks (any other value), each
 * block drawn by a nested RecyclerView with a ColleagueMemberListAdapter. When members is empty
 * the list still shows one header row, because getItemCount reports 1 and getItemViewType returns
 * 0. Header taps reach headerClickListener with a fixed code, member taps from nested lists reach
 * memberSelectListener, and load-more requests reach loadMoreListener with the outer row position.
 * The host fragment is kept to build nested adapters and to read whether the group entry is
 * wanted.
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

import com.galveza.component_chat.ColleagueChatFragment;
import com.galveza.component_chat.R;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.component_chat.listener.LoadMoreListener;
import com.galveza.component_chat.listener.MemberSelectListener;
import com.galveza.organizationstructure.models.AtMemberBean;

import java.util.ArrayList;
import java.util.List;

public class ColleagueChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final BaseAddressFragment fragment;
    /**
     * The caller may replace it but must not set it to null, since getItemCount and
     * getItemViewType call isEmpty on it.
     */
    public List<AtMemberBean> members;
    public HeaderClickListener headerClickListener;
    public MemberSelectListener memberSelectListener;
    public LoadMoreListener loadMoreListener;

    public ColleagueChatAdapter(BaseAddressFragment f) {
        fragment = f;
        // Context is the fragment's activity at construction, so the adapter should be created
        // once the fragment is attached.
        context = f.getActivity();
        members = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // With no data, position 0 is the placeholder header row and is reported as type 0 without
        // reading the list.
        if (!members.isEmpty()) {
            if (members.get(position).getViewType() == 0) {
                type = 0;
            } else if (members.get(position).getViewType() == 1) {
                type = 1;
            } else {
                type = 2;
            }
        } else {
            type = 0;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        // Empty data still yields one row so the header's search and navigation entries stay
        // visible.
        return members.isEmpty() ? 1 : members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof ColleagueHeaderHolder) {
            ColleagueHeaderHolder headerHolder = (ColleagueHeaderHolder) holder;
            headerHolder.searchView.setOnClickListener(view -> onSearchClick(headerHolder, view));
            headerHolder.orgManagerView.setOnClickListener(view -> onOrgClick(headerHolder, view));
            // Group entry visibility is decided only for ColleagueChatFragment hosts; other hosts
            // keep the layout's visibility with no click listener, and once hidden here the entry
            // is never made visible again.
            if (fragment instanceof ColleagueChatFragment) {
                boolean isNeedGroup = ((ColleagueChatFragment) fragment).needGroup;
                if (isNeedGroup) {
                    headerHolder.groupManagerView.setOnClickListener(view -> onGroupClick(headerHolder, view));
                } else {
                    headerHolder.groupManagerView.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof ContactIndexHolder) {
            AtMemberBean atMemberBean = members.get(position);
            ContactIndexHolder indexHolder = (ContactIndexHolder) holder;
            indexHolder.indexText.setText(atMemberBean.getGroupName());
        } else if (holder instanceof MemberListHolder) {
            AtMemberBean atMemberBean = members.get(position);
            // A new nested adapter is built from the fragment on every bind, so a block scrolled
            // back in is rebuilt from its bean.
            ColleagueMemberListAdapter memberListAdapter = new ColleagueMemberListAdapter(fragment);
            memberListAdapter.memberTitleIndex = atMemberBean.getMemberTitleIndex();
            memberListAdapter.hasMore = atMemberBean.isHasMore();
            List<AtMemberBean.MemberBean> list = atMemberBean.getMembers();
            if (!memberListAdapter.dataSource.isEmpty()) {
                memberListAdapter.dataSource.clear();
            }
            memberListAdapter.dataSource.addAll(list);
            memberListAdapter.notifyDataSetChanged();

            MemberListHolder atMemberListHolder = (MemberListHolder) holder;
            atMemberListHolder.memberList.setFocusable(false);
            atMemberListHolder.memberList.setLayoutManager(new LinearLayoutManager(context));
            atMemberListHolder.memberList.setAdapter(memberListAdapter);
            memberListAdapter.memberSelectListener = this::onMemberSelected;
            // Forwards groupIndex and replaces memberIndex with this block's outer position
            // captured at bind time.
            memberListAdapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void loadMore(int groupIndex, int memberIndex) {
                    LoadMoreListener listener = loadMoreListener;
                    if (listener != null) {
                        listener.loadMore(groupIndex, position);
                    }
                }
            };
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than 0 or 1 falls through to the member block layout, matching
        // getItemViewType's default.
        if (viewType == 0) {
            View header = LayoutInflater.from(context).inflate(R.layout.qy_chat_view_colleague_chat_head, parent, false);
            viewHolder = new ColleagueHeaderHolder(header);
        } else if (viewType == 1) {
            View indexView = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_index_contact, parent, false);
            viewHolder = new ContactIndexHolder(indexView);
        } else {
            View item = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_at_member_layout, parent, false);
            viewHolder = new MemberListHolder(item);
        }
        return viewHolder;

    }

    /**
     * Header codes are fixed: 0 for search, 1 for organisation, 2 for group.
     */
    private void onSearchClick(ColleagueHeaderHolder holder, View v) {
        if (headerClickListener != null) {
            headerClickListener.onHeaderItemClick(holder.searchView, 0);
        }
    }

    private void onOrgClick(ColleagueHeaderHolder holder, View v) {
        if (headerClickListener != null) {
            headerClickListener.onHeaderItemClick(holder.orgManagerView, 1);
        }
    }

    private void onGroupClick(ColleagueHeaderHolder holder, View v) {
        if (headerClickListener != null) {
            headerClickListener.onHeaderItemClick(holder.groupManagerView, 2);
        }
    }

    private void onMemberSelected(AtMemberBean.MemberBean bean) {
        if (memberSelectListener != null) {
            memberSelectListener.onMemberSelected(bean);
        }
    }

    public static class ColleagueHeaderHolder extends RecyclerView.ViewHolder {
        public final View orgManagerView;
        public final View groupManagerView;
        public final View searchView;

        public ColleagueHeaderHolder(@NonNull View itemView) {
            super(itemView);
            orgManagerView = itemView.findViewById(R.id.chat_org_manager);
            groupManagerView = itemView.findViewById(R.id.chat_group_manager);
            searchView = itemView.findViewById(R.id.search);

        }
    }

    public static class ContactIndexHolder extends RecyclerView.ViewHolder {
        public final TextView indexText;

        public ContactIndexHolder(@NonNull View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
        }
    }

    public static class MemberListHolder extends RecyclerView.ViewHolder {
        public final RecyclerView memberList;

        public MemberListHolder(@NonNull View itemView) {
            super(itemView);
            memberList = itemView.findViewById(R.id.rcv);
            // Tells RecyclerView its own size does not depend on adapter contents, so content
            // changes in a block don't request a full relayout.
            memberList.setHasFixedSize(true);
        }
    }


    /**
     * position carries the header entry code (0, 1 or 2), not an adapter position.
     */
    public interface HeaderClickListener {
        void onHeaderItemClick(View view, int position);
    }
}
