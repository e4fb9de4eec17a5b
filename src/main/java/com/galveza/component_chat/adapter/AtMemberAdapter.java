/*
 * Drives the outer list of a mention picker: each AtMemberBean in members is a search header (view
 * type 0), a group index title (1), or a block of members (any other value) shown in its own
 * nested RecyclerView backed by AtMemberListAdapter. Taps on members in the nested lists and on
 * the header's all-members entry both reach memberSelectListener; with no listener set, the
 * all-members entry mentions through RongMentionManager instead and closes the host Activity. The
 * same selection lists are handed to every nested adapter. Load-more requests from a block are
 * forwarded to loadMoreListener with the block's outer position.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.SearchBarView;
import com.galveza.component_chat.R;
import com.galveza.component_chat.listener.LoadMoreListener;
import com.galveza.component_chat.listener.MemberSelectListener;
import com.galveza.component_chat.listener.SimpleCallback;
import com.galveza.organizationstructure.models.AtMemberBean;

import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AtMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Filled by the caller and only read here; the caller must notify the adapter after changing
     * it.
     */
    public final List<AtMemberBean> members = new ArrayList<>();
    public MemberSelectListener memberSelectListener;
    public SimpleCallback searchListener;
    public LoadMoreListener loadMoreListener;
    /**
     * Passed by reference into every nested AtMemberListAdapter built in onBindViewHolder;
     * assigning a new list later leaves already-bound blocks on the old one.
     */
    public ArrayList<String> selectedUserIds = new ArrayList<>();
    public ArrayList<AtMemberBean.MemberBean> selectedMembers = new ArrayList<>();
    /**
     * Applied to the header's all-members row and also copied into each nested adapter at bind
     * time.
     */
    public boolean atAllHidden = false; // 是否隐藏@所有人选项


    public AtMemberAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the bean's viewType onto the three holder kinds; any value besides 0 or 1, e.g. 5,
        // is treated as a member block.
        int type = members.get(position).getViewType();
        switch (type) {
            case 0:
                return 0;

            case 1:
                return 1;

            default:
                return 2;
        }
    }

    @Override
    public int getItemCount() {
        // Same as size(); unlike ColleagueChatAdapter, no placeholder header row is added for an
        // empty list.
        return members.isEmpty() ? 0 : members.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof SearchHolder) {
            SearchHolder searchHolder = (SearchHolder) holder;
            // Listeners and the all-members visibility are reapplied on every bind, so a change to
            // atAllHidden shows after the header rebinds.
            searchHolder.searchBar.setOnClickListener(this::onSearchClick);
            searchHolder.atAllLayout.setVisibility(atAllHidden ? View.GONE : View.VISIBLE);
            searchHolder.atAllLayout.setOnClickListener(this::onAtAllClick);
        } else if (holder instanceof IndexHolder) {
            AtMemberBean atMemberBean = members.get(position);
            IndexHolder indexHolder = (IndexHolder) holder;
            indexHolder.indexText.setText(atMemberBean.getGroupName());
        } else {
            AtMemberBean atMemberBean = members.get(position);
            Context ctx = context;
            // A new nested adapter is built on every bind, so a block scrolled back into view is
            // rebuilt from its AtMemberBean and anything held only by the previous nested adapter
            // is gone.
            AtMemberListAdapter memberListAdapter = new AtMemberListAdapter(ctx, selectedUserIds, selectedMembers);
            memberListAdapter.memberTitleIndex = atMemberBean.getMemberTitleIndex();
            memberListAdapter.hasMore = atMemberBean.isHasMore();
            memberListAdapter.atAllHidden = atAllHidden;
            List<AtMemberBean.MemberBean> list = atMemberBean.getMembers();
            if (!memberListAdapter.dataSource.isEmpty()) {
                memberListAdapter.dataSource.clear();
            }
            memberListAdapter.dataSource.addAll(list);
            memberListAdapter.notifyDataSetChanged();

            AtMemberListHolder atMemberListHolder = (AtMemberListHolder) holder;
            atMemberListHolder.memberList.setFocusable(false);
            // A fresh LinearLayoutManager is attached each bind, replacing the one a recycled
            // holder carried.
            atMemberListHolder.memberList.setLayoutManager(new LinearLayoutManager(ctx));
            RecyclerView.ItemAnimator animator = atMemberListHolder.memberList.getItemAnimator();
            if (animator != null) {
                // Zero change duration makes nested rows redraw at once, without the change
                // animation, when their content updates.
                animator.setChangeDuration(0L);
            }
            atMemberListHolder.memberList.setItemAnimator(animator);
            atMemberListHolder.memberList.setAdapter(memberListAdapter);

            memberListAdapter.memberSelectListener = this::onMemberSelected;

            // memberIndex from the nested adapter is dropped; the outer row position captured at
            // bind time is sent instead, so the listener learns which block to extend.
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
        switch (viewType) {
            case 0:
                View search = inflater.inflate(R.layout.qy_chat_item_at_search_layout, parent, false);
                viewHolder = new SearchHolder(search);
                break;
            case 1:
                View index = inflater.inflate(R.layout.qy_chat_item_index_contact, parent, false);
                viewHolder = new IndexHolder(index);
                break;
            case 2:
            default:
                View item = inflater.inflate(R.layout.qy_chat_item_at_member_layout, parent, false);
                viewHolder = new AtMemberListHolder(item);
                break;

        }
        return viewHolder;
    }

    private void onSearchClick(View view) {
        if (searchListener != null) {
            searchListener.onComplete();
        }
    }

    /**
     * With a listener, the caller receives a synthetic MemberBean with imUserId "group_at_all" and
     * decides what to do; without one, the same id goes straight to RongMentionManager and the
     * picker closes, but only when the adapter was built with an Activity context.
     */
    private void onAtAllClick(View v) {
        if (memberSelectListener != null) {
            // 处理 @所有人操作
            AtMemberBean.MemberBean memberBean = new AtMemberBean.MemberBean();
            memberBean.setAvatar("");
            memberBean.setImUserId("group_at_all");
            memberBean.setRealName(AppResourceUtils.getResourceString(R.string.qy_chat_all_member));
            memberSelectListener.onMemberSelected(memberBean);
        } else {
            UserInfo userInfo = new UserInfo("group_at_all",
                    AppResourceUtils.getResourceString(R.string.qy_chat_all_member), null);
            RongMentionManager.getInstance().mentionMember(userInfo);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Relays selections from nested lists; taps are dropped when no listener is set.
     */
    private void onMemberSelected(AtMemberBean.MemberBean bean) {
        if (memberSelectListener != null) {
            memberSelectListener.onMemberSelected(bean);
        }
    }

    public static class SearchHolder extends RecyclerView.ViewHolder {
        public final SearchBarView searchBar;
        public final LinearLayout atAllLayout;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            searchBar = itemView.findViewById(R.id.search_layout);
            atAllLayout = itemView.findViewById(R.id.at_all);
        }
    }

    public static class IndexHolder extends RecyclerView.ViewHolder {
        public final TextView indexText;

        public IndexHolder(@NonNull View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
        }
    }

    public static class AtMemberListHolder extends RecyclerView.ViewHolder {
        public final RecyclerView memberList;

        public AtMemberListHolder(@NonNull View itemView) {
            super(itemView);
            memberList = itemView.findViewById(R.id.rcv);
        }
    }
}
