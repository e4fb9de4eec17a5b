/*
 * Shows the members and sub-departments of one organisation node, loaded page by page from the org
 * structure service, and reports taps to an OnListItemClickListener. The node id, level and
 * enterprise id come from the fragment arguments, which onViewCreated reads before building the
 * list and starting the first load. getNewOrgData fetches one page using start and page: loadFirst
 * resets start to 1, and each success increments it, so loadNext and the "Load" row fetch the
 * following page. The mixed entities list holds user rows, then a "Load" String marker while more
 * users remain, then the department entries; each success also posts an OrgNumEvent with the
 * node's total.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.OrgMemberAdapter;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.organizationstructure.models.NewOrgTreeEntity;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrgAddressDetailFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener {
    private long orgNodeId;
    private AYSwipeRecyclerView orgListView;
    private OrgMemberAdapter adapter;
    /**
     * Raw mixed list shared with the adapter, holding ORGUser, OrganizationStructureEntity and the
     * String "Load" marker.
     */
    private List entities = new ArrayList<>();
    private OnListItemClickListener onListItemClickListener;
    private int level;
    private String entId;
    private List<OrganizationStructureEntity> orgTreeEntities = new ArrayList<>();
    private List<ORGUser> orgUsers = new ArrayList<>();
    /**
     * start is the 1-based index of the next page to request; page is the page size.
     */
    private int start = 1;
    private int page = 50;

    @Override
    public int fragmentBgResId() {
        return R.color.bg_main;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            orgNodeId = args.getLong("orgNodeId");
            level = args.getInt("level");
            entId = args.getString("entId");
        }
        setContentView(R.layout.qy_org_fr_new_org_list);
        init();
        register();
        // Runs after init and register so the adapter and click listener are ready; it triggers
        // loadFirst.
        orgListView.startLoadFirst();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the element type. Tapping the "Load" marker shows progress and fetches the
     * next page, and the callback hides the progress again.
     */
    private void onItemClicked(View view, int position, RecyclerView.ViewHolder originHolder) {
        if (onListItemClickListener == null) {
            return;
        }
        Object item = entities.get(position);
        if (item instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity orgEntity = ((OrganizationStructureEntity) item);
            onListItemClickListener.onOrgItemClick(level, orgEntity.getName(), orgEntity.getId());
        } else if (item instanceof ORGUser) {
            ORGUser orgUser = (ORGUser) item;
            onListItemClickListener.onMemberItemClick(level, orgUser);
        } else if (item instanceof String) {
            showProgress();
            loadNext();
        }

        orgListView.getAdapter().notifyDataSetChanged();
    }

    private void init() {
        orgListView = (AYSwipeRecyclerView) findViewById(R.id.org_list);
        // The parent fragment is cast to BaseAddressFragment, so this fragment must be hosted
        // inside one.
        adapter = new OrgMemberAdapter((BaseAddressFragment) getParentFragment(), entities);
        orgListView.setAdapter(adapter);
        orgListView.setOnRefreshLoadLister(this);
        orgListView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
    }

    /**
     * The values are stored in fields and in arguments, so they survive recreation.
     */
    public static OrgAddressDetailFragment instance(long orgNodeId, int level, String entId) {
        OrgAddressDetailFragment fragment = new OrgAddressDetailFragment();
        fragment.orgNodeId = orgNodeId;
        fragment.level = level;
        fragment.entId = entId;
        Bundle args = new Bundle();
        args.putLong("orgNodeId", orgNodeId);
        args.putInt("level", level);
        args.putString("entId", entId);
        fragment.setArguments(args);
        return fragment;
    }

    private void register() {
        orgListView.setOnItemClickListener(this::onItemClicked);
    }

    public void setOnListItemClick(OnListItemClickListener listItemClick) {
        this.onListItemClickListener = listItemClick;
    }

    @Override
    public void loadFirst() {
        start = 1;
        getNewOrgData();
    }

    @Override
    public void loadNext() {
        getNewOrgData();
    }

    /**
     * 获取新的组织结构数据
     */
    public void getNewOrgData() {
        // start is read in the callback and only incremented at the end of onSuccess, so the
        // first-page check refers to the page just returned.
        OrgServiceUtil.getOrgStructureService().getContactNewOrgData(entId, orgNodeId, start, page).subscribe(new AyResponseCallback<NewOrgTreeEntity>() {
            @Override
            public void onSuccess(NewOrgTreeEntity data) {
                // Only the first page resets the lists and captures the departments; later pages
                // only hide the progress shown by the "Load" tap.
                if (start == 1) {
                    orgTreeEntities.clear();
                    entities.clear();
                    orgUsers.clear();
                    orgTreeEntities.addAll(data.getDpt());
                } else {
                    hideProgress();
                }
                NewOrgTreeEntity.NewOrgTreeUser usersBean = data.getUsers();
                int count = usersBean.getCount();
                List<ORGUser> usersbeans = new ArrayList<>();
                if (!usersBean.getUserData().isEmpty() && usersBean.getUserData().size() > 0) {
                    for (int i = 0; i < usersBean.getUserData().size(); i++) {
                        if (!TextUtils.isEmpty(usersBean.getUserData().get(i).getUser_id())) {
                            ORGUser orgUser = new ORGUser();
                            orgUser.setUserId(usersBean.getUserData().get(i).getUser_id());
                            orgUser.setUserName(usersBean.getUserData().get(i).getReal_name());
                            if (!TextUtils.isEmpty(usersBean.getUserData().get(i).getName())) {
                                orgUser.setMainJobName(usersBean.getUserData().get(i).getName());
                            } else {
                                // When there is no job name, the last dash-separated part of the
                                // role name is used, e.g. "Sales-Manager" becomes "Manager". The
                                // role name is assumed to be non-null.
                                String name = usersBean.getUserData().get(i).getRole_name();
                                if (name.contains("-")) {
                                    String[] sps = name.split("-");
                                    name = sps[sps.length - 1];
                                }
                                orgUser.setMainJobName(name);
                            }
                            orgUser.setAvatar(usersBean.getUserData().get(i).getAvatar());
                            usersbeans.add(orgUser);
                        }
                    }
                }
                orgUsers.addAll(usersbeans);
                // Example with count 120 and page size 50: after page 1, 50 users are below 120,
                // so the "Load" marker is appended. Page 3 brings the total to 120, so no marker
                // is added; with no users at all there is no marker either.
                if (!(orgUsers.size() > 0) || orgUsers.size() >= count) {
                    if (entities.contains("Load")) {
                        entities.remove("Load");
                    }
                    entities.removeAll(orgTreeEntities);
                    entities.addAll(usersbeans);
                } else {
                    if (entities.contains("Load")) {
                        int index = entities.indexOf("Load");
                        if (entities.get(index) instanceof OrganizationStructureEntity) {
                            entities.remove(index);
                        }
                        entities.remove("Load");
                    }
                    entities.removeAll(orgTreeEntities);
                    entities.addAll(usersbeans);
                    entities.add("Load");
                }
                entities.addAll(orgTreeEntities);
                start++;
                // Reports this node's total count from the response to subscribers.
                EventBus.getDefault().post(new OrgAddressListFragment.OrgNumEvent(orgNodeId, data.getCount()));
                orgListView.onFinishRequest(false, false);
            }

            @Override
            public void onFail(ApiException exception) {
                if (start != 1) {
                    hideProgress();
                }
                // An id and count of -1 tell subscribers that the load failed.
                EventBus.getDefault().post(new OrgAddressListFragment.OrgNumEvent(-1L, -1));
                orgListView.onFinishRequest(true, false);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the visibility change to the list view.
        orgListView.onFragmentHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the list view release its own view state with the fragment's view.
        orgListView.onDestroyView();
    }

    public interface OnListItemClickListener {

        void onMemberItemClick(int level, ORGUser orgUser);

        void onOrgItemClick(int level, String name, long orgNodeId);
    }
}
