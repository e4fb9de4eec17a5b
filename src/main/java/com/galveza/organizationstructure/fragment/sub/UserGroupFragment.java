/*
 * Lists the enterprise's user groups and opens a group's own fragment when one is tapped.
 * onViewCreated resolves the OrgGlobalModel, inflates the layout, calls initView and starts the
 * list's first load. This fragment is the list's refresh listener, so its loadFirst issues the
 * request. loadFirst fetches groups for the model's enterprise id, drops the group with id
 * contacts, and replaces the groups list on success; a tap posts a LoadFragmentEvent carrying the
 * chosen group.
 */
package com.galveza.organizationstructure.fragment.sub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.activity.OrgActivity;
import com.galveza.organizationstructure.adapter.UserGroupAdapter;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.UserGroup;
import com.galveza.organizationstructure.model.event.LoadFragmentEvent;
import com.galveza.organizationstructure.net.OrgPopupApi;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserGroupFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    public UserGroupAdapter adapter;
    /**
     * Filled in place by onSuccess; this same object is passed to UserGroupAdapter and indexed by
     * item position.
     */
    public List<UserGroup> groups = new ArrayList<>();
    public OrgGlobalModel globalModel;
    public AYSwipeRecyclerView recyclerView;

    public UserGroupFragment() {
    }

    public UserGroupFragment(OrgGlobalModel globalModel) {
        this.globalModel = globalModel;
    }

    private void onGroupClick(View view, int position, RecyclerView.ViewHolder holder) {
        UserGroup userGroup = this.groups.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("currentGroupId", userGroup.getId());
        bundle.putString("currentName", userGroup.getName());

        // Uses code 3 with a String group id, unlike the org tree, which posts code 2 with an int
        // id.
        EventBus.getDefault().post(new LoadFragmentEvent(3, bundle));
    }

    public final void initView() {
        recyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.userGroupRecyclerView);
        // Only start-side swiping is enabled, which matches the empty loadNext.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        // Registers this fragment, so its loadFirst and loadNext are the list's load callbacks.
        recyclerView.setOnRefreshLoadLister(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new UserGroupAdapter(groups);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener((view, position, holder) -> onGroupClick(view, position, holder));
    }

    @Override
    public void loadFirst() {
        // Rx.req takes the API call and a function that turns the response text into the list
        // handed to onSuccess.
        Rx.req(RetrofitManager.create(OrgPopupApi.class).getGroupLists(globalModel.getEntId()), json -> {
            List<UserGroup> list = new ArrayList();
            // Parses the body as a JSON array; an empty array yields an empty list, which
            // onSuccess then uses to clear the groups.
            JSONArray array = JSON.parseArray(json);
            int n = array.size();

            for (int i = 0; i < n; i++) {
                JSONObject obj = array.getJSONObject(i);

                // 跳过 id 为 contacts 的分组
                if (!"contacts".equals(obj.getString("id"))) {
                    // Each kept object is re-serialized and parsed into a UserGroup, whose setters
                    // take the matching keys.
                    list.add(JSON.parseObject(obj.toJSONString(), UserGroup.class));
                }
            }

            return list;
        })
                .subscribe(new AyResponseCallback<List<UserGroup>>() {
                    @Override
                    public void onFail(ApiException e) {
                        // On failure the groups list is left as it was and only the list's request
                        // state is finished.
                        recyclerView.onFinishRequest(true, false);
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(List<UserGroup> userGroups) {
                        groups.clear();
                        groups.addAll(userGroups);

                        recyclerView.onFinishRequest(false, false);
                    }
                });
    }

    @Override
    public void loadNext() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment restored by the fragment manager has no model of its own: it takes the activity's.
        if (globalModel == null) {
            globalModel = ((OrgActivity) requireActivity()).globalModel;
        }
        setContentView(LayoutIds.fragmentUserGroup);

        // initView must run after setContentView, because it looks up the list view, and before
        // startLoadFirst, which uses that view.
        initView();
        recyclerView.startLoadFirst();
    }
}
