/*
 * Pages through one org node's contents and shows them in a swipe list, with users first and child
 * departments after. load asks the org service for page start. The first page resets the user list
 * and takes the departments; later pages only append users. rows is rebuilt from both lists after
 * each reply. The inner RowAdapter reads rows directly, and taps are mapped back through rows to
 * the listener.
 */
package com.galveza.organizationstructure.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.bumptech.glide.Glide;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.adapter.ColleagueListAdapter;
import com.galveza.organizationstructure.models.NewOrgTreeEntity;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the breadcrumb org browser: the users of an org node, then its child departments.
 * Users are paged (50 per request) until the node's user count is reached. A tap on a department
 * or a user is reported to the OrgDetailListener.
 */
public class OrgDetailListFragment extends Fragment implements AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Page size sent with each request, so one loadNext adds at most this many users.
     */
    private static final int PAGE_SIZE = 50;

    private long nodeId;
    private int level;
    private String entId;
    /**
     * Page number of the next request, starting at 1 and advanced only after a successful reply.
     */
    private int start = 1;
    /**
     * Total user count reported by the latest reply; paging stops once users reaches it.
     */
    private int userCount;
    private final List<NewOrgTreeEntity.UserItem> users = new ArrayList<>();
    private final List<OrganizationStructureEntity> departments = new ArrayList<>();
    /**
     * The rows RowAdapter shows: all loaded users followed by all departments, rebuilt in full on
     * every reply.
     */
    private final List<Object> rows = new ArrayList<>();
    private AYSwipeRecyclerView listView;
    private OrgDetailListener listener;

    public static OrgDetailListFragment newInstance(long nodeId, int level) {
        OrgDetailListFragment fragment = new OrgDetailListFragment();
        Bundle args = new Bundle();
        args.putLong("nodeId", nodeId);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOrgDetailListener(OrgDetailListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, the node defaults to 1 and the level to 0.
        nodeId = getArguments() != null ? getArguments().getLong("nodeId", 1) : 1;
        level = getArguments() != null ? getArguments().getInt("level") : 0;
        // The enterprise id comes from the app cache, not from the fragment arguments.
        entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        listView = new AYSwipeRecyclerView(requireContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        // ONLY_END mode; the first load is started from onViewCreated.
        listView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        listView.setAdapter(new RowAdapter());
        listView.setOnRefreshLoadLister(this);
        // The cast selects the BaseRecyclerAdapter listener type for the lambda.
        listView.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) (view, position, holder) -> onRowClick(position));
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.startLoadFirst();
    }

    private void onRowClick(int position) {
        // Ignores taps when there is no listener or the position falls outside rows.
        if (listener == null || position < 0 || position >= rows.size()) {
            return;
        }
        Object row = rows.get(position);
        if (row instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity org = (OrganizationStructureEntity) row;
            // A department reports its name and node id, which the caller can use to open the next
            // level.
            listener.onNodeClick(position, org.getName(), org.getId());
        } else if (row instanceof NewOrgTreeEntity.UserItem) {
            NewOrgTreeEntity.UserItem user = (NewOrgTreeEntity.UserItem) row;
            // The user id is passed as the listener's loginId.
            listener.onPersonClick(position, user.getReal_name(), user.getUser_id());
        }
    }

    @Override
    public void loadFirst() {
        // Resetting start makes the next reply clear users and replace departments.
        start = 1;
        load();
    }

    @Override
    public void loadNext() {
        load();
    }

    private void load() {
        OrgServiceUtil.getOrgStructureService().getContactNewOrgData(entId, nodeId, start, PAGE_SIZE).subscribe(new AyResponseCallback<NewOrgTreeEntity>() {
            @Override
            public void onSuccess(NewOrgTreeEntity data) {
                // Departments are taken only from the first page; later pages add users alone.
                if (start == 1) {
                    users.clear();
                    departments.clear();
                    departments.addAll(data.getDpt());
                }
                userCount = data.getUsers().getCount();
                for (NewOrgTreeEntity.UserItem user : data.getUsers().getUserData()) {
                    // Users without a user id are dropped, so users can end up shorter than
                    // userCount.
                    if (!TextUtils.isEmpty(user.getUser_id())) {
                        users.add(user);
                    }
                }
                // There are more pages while the reply had users and fewer than userCount are
                // kept. For example, a count of 120 with pages of 50, 50 and 20 stops after the
                // third page. An empty page stops paging at once, even if some users were dropped.
                boolean hasMore = !data.getUsers().getUserData().isEmpty() && users.size() < userCount;
                // start moves on only after a success, so after a failure the next loadNext asks
                // for the same page.
                start++;
                rows.clear();
                // Users come before departments, so department positions shift as more users load.
                rows.addAll(users);
                rows.addAll(departments);
                listView.onFinishRequest(false, hasMore);
            }

            @Override
            public void onFail(ApiException e) {
                // A failure leaves rows and start as they were.
                listView.onFinishRequest(true, false);
            }
        });
    }

    private class RowAdapter extends BaseRecyclerAdapter<ColleagueListAdapter.ColleagueHolder> {
        /**
         * Built with null data and null context only to serve as the enclosing instance of
         * ColleagueHolder.
         */
        private final ColleagueListAdapter rowBinder = new ColleagueListAdapter(null, null);

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public ColleagueListAdapter.ColleagueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemColleague, parent, false);
            return rowBinder.new ColleagueHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ColleagueListAdapter.ColleagueHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Object row = rows.get(position);
            // This list has no selection, so the check mark is always hidden.
            holder.checkIcon.setVisibility(View.GONE);
            holder.divider.setVisibility(position == rows.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            if (row instanceof NewOrgTreeEntity.UserItem) {
                NewOrgTreeEntity.UserItem user = (NewOrgTreeEntity.UserItem) row;
                holder.nameView.setText(user.getReal_name());
                // The job line shows the user's name field, or the last hyphen segment of the role
                // name when that field is empty.
                String job = !TextUtils.isEmpty(user.getName()) ? user.getName() : lastSegment(user.getRole_name());
                holder.jobView.setVisibility(View.VISIBLE);
                holder.jobView.setText(job);
                Glide.with(holder.itemView).load(user.getAvatar()).circleCrop().placeholder(DrawableRes.defaultUserAvatar).into(holder.avatarView);
            } else if (row instanceof OrganizationStructureEntity) {
                holder.nameView.setText(((OrganizationStructureEntity) row).getName());
                // The job line is hidden for departments and made visible again for users, because
                // holders are reused between the two.
                holder.jobView.setVisibility(View.GONE);
                Glide.with(holder.itemView).load(DrawableRes.departmentIcon).circleCrop().into(holder.avatarView);
            }
        }
    }

    /**
     * "A-B-C" gives "C".
     */
    private static String lastSegment(String roleName) {
        // A role name without a hyphen comes back whole.
        String[] parts = roleName.split("-");
        return parts[parts.length - 1];
    }

    public interface OrgDetailListener {
        void onNodeClick(int position, String name, long id);

        void onPersonClick(int position, String name, String loginId);
    }
}
