/*
 * Shows the members of one group as a selectable list, with no search. On view creation it
 * registers with EventBus, builds the list and requests the members of the group id taken from the
 * bundle. parseMembers turns the reply into entities, marking them against the white and black
 * lists held in the shared globalModel. A click changes an entity's select state and those shared
 * lists, redraws the list and posts RefreshOrgEvent(1). RefreshOrgEvents from other sources make
 * this list recompute its states from the same lists. The title bar's clear action only posts
 * ClearOrgEvent.
 */
package com.galveza.organizationstructure.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.activity.OrgActivity;
import com.galveza.organizationstructure.adapter.ColleagueSelectAdapter;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.ClearOrgEvent;
import com.galveza.organizationstructure.model.event.RefreshOrgEvent;
import com.galveza.organizationstructure.net.OrgPopupApi;
import com.galveza.organizationstructure.utils.ColleagueSelectUtils;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 群组的成员列表
// 不支持搜索

public class GroupMemberFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    public AYSwipeRecyclerView recyclerView;
    public ColleagueSelectAdapter adapter;

    /**
     * Backing list handed to the adapter in initView; loadMembers replaces its contents in place,
     * so the adapter keeps holding the same list object.
     */
    public List<OrgColleaguesEntity> entities = new ArrayList<>();

    public String groupId = "";
    public String groupName = "";
    public OrgGlobalModel globalModel;

    /**
     * Used when the system recreates the fragment: groupId and groupName then stay empty and
     * globalModel is filled from the activity in onViewCreated.
     */
    public GroupMemberFragment() {
    }

    /**
     * Reads the bundle keys "currentName" and "currentGroupId", falling back to empty strings when
     * a key is absent.
     */
    public GroupMemberFragment(OrgGlobalModel model, Bundle bundle) {
        this.globalModel = model;
        this.groupName = bundle.getString("currentName", "");
        this.groupId = bundle.getString("currentGroupId", "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment restored by the fragment manager has no model of its own: it takes the activity's.
        if (globalModel == null) {
            globalModel = ((OrgActivity) requireActivity()).globalModel;
        }

        setContentView(LayoutIds.fragmentGroupMember);
        EventBus.getDefault().register(this);
        initView();
        register();

        // Called last, once the adapter, the refresh listener and the click listener all exist.
        recyclerView.startLoadFirst();
    }

    @Override
    public void onDestroyView() {
        // EventBus keeps a reference to each registered subscriber, so unregistering here stops
        // events from reaching a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshOrgEvent event) {
        // Code 1 is what this fragment posts from onItemClick, so its own clicks are skipped;
        // events from anywhere else recompute each entity's state from the shared white and black
        // lists before the redraw.
        if (event.getFromCode() != 1) {
            ColleagueSelectUtils.refreshSelectStates(entities, globalModel.getWhiteList(), globalModel.getBlackList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(StringIds.orgStructure)
                .withBackGroundColor(BaseColorManager.getHeadColor())
                .withFontColor(BaseColorManager.getIconTextColor())
                .withRightAction(new ActionBean(ViewIds.clearAction, FontIconUtil.getInstance().getIcon("清空")));
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer actionId, @Nullable String title) {
        super.onBarActionClick(view, actionId, title);
        if (actionId== ViewIds.clearAction) {
            EventBus.getDefault().post(new ClearOrgEvent());
        }
    }

    public final void initView() {
        this.setTitle(groupName);
        recyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.memberRecyclerView);
        // Only pull-to-refresh at the start is enabled, which matches loadNext doing nothing: all
        // of a group's members come back in one request.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        adapter = new ColleagueSelectAdapter(getContext());
        adapter.setKeyword(globalModel.getEntId());
        adapter.setItems(entities);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadFirst() {
        this.loadMembers();
    }

    @Override
    public void loadNext() {
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void register() {
        recyclerView.setOnRefreshLoadLister(this);
        recyclerView.setOnItemClickListener(this::onItemClick);

    }

    private void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
        OrgColleaguesEntity entity = entities.get(position);
        // In single-choice mode the clicked member becomes the only selection: every state in this
        // list is reset to 0 and the white list is replaced by just this entity. Otherwise state 1
        // deselects and state 0 selects through the shared lists; any other state is left
        // unchanged, though the list is still redrawn and the event still posted.
        if (globalModel.isRadio()) {
            for (OrgColleaguesEntity item: entities) {
                item.setSelectState(0);
            }
            entity.setSelectState(1);
            globalModel.getWhiteList().clear();
            globalModel.getWhiteList().add(entity);
        } else if (entity.getSelectState() == 1) {
            ColleagueSelectUtils.toggleDeselect(entity, globalModel.getWhiteList(), globalModel.getBlackList());
        } else if (entity.getSelectState() == 0) {
            ColleagueSelectUtils.toggleSelect(entity, globalModel.getWhiteList(), globalModel.getBlackList());
        }
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new RefreshOrgEvent(1));
    }

    /**
     * Runs as the mapper inside Rx.req; any status other than 200 yields an empty list rather than
     * an error, so onSuccess treats it as a group with no members.
     */
    private List<OrgColleaguesEntity> parseMembers(String jsonStr) throws Exception {
        JSONObject json = JSON.parseObject(jsonStr);
        List<OrgColleaguesEntity> membersList = new ArrayList<>();
        int code = json.getIntValue("status");
        if (code == 200) {
            JSONObject result = json.getJSONObject("result");
            membersList.addAll(ColleagueSelectUtils.buildColleagueList(globalModel.getEntId(), globalModel.getWhiteList(), globalModel.getBlackList(), result));
        }
        return membersList;
    }

    public final void loadMembers() {
        Rx.req(RetrofitManager.create(OrgPopupApi.class)
                .getUserIdsByGroupId(globalModel.getEntId(), groupId),
                (String response) -> parseMembers(response))
                .subscribe(new AyResponseCallback<List<OrgColleaguesEntity>>() {
                    @Override
                    public void onFail(ApiException e) {
                        // error
                        recyclerView.onFinishRequest(true, false);
                        showToast(e.message);
                    }

                    @Override
                    public void onSuccess(List<OrgColleaguesEntity> list) {

                        // A null or empty result only ends the refresh; entities keeps whatever it
                        // held before.
                        if (list == null || list.size() == 0) {
                            recyclerView.onFinishRequest(false, false);
                            return;
                        }

                        entities.clear();
                        entities.addAll(list);
                        recyclerView.onFinishRequest(false, false);

                    }
                });

    }
}
