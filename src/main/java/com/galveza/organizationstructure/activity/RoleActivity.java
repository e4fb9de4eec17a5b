/*
 * Shows the users of one role group page by page and lets the user toggle them, returning the
 * edited state to the caller. Toggles work in one of two modes, fixed by roleGroupChecked. When
 * the group itself is checked, toggles maintain a blacklist of excluded users and copy it into the
 * group's entry in displayScrollData. Otherwise each toggle adds or removes a single-user entry in
 * displayScrollData. The indicator at the top renders displayScrollData, and back, confirm and
 * clear-all each report or reset this shared state.
 */
package com.galveza.organizationstructure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.entity.RGBaseItem;
import com.altano.appresource.entity.RGRoleItem;
import com.altano.appresource.entity.RoleBean;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.components_tabs_viewpager.indicator.ScrollIndicatorView;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.adapter.RoleAdapter;
import com.galveza.organizationstructure.adapter.OrgIndicatorAdapter;
import com.galveza.organizationstructure.net.RoleRequestHelper;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 角色
 *
 */
public class RoleActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener, View.OnClickListener {
    /**
     * Enterprise id for the user requests; onCreate falls back to the cached user enterprise id
     * when the intent has none.
     */
    public String entId;
    //角色数据
    public ArrayList<RoleBean> roles = new ArrayList<>();
    public ScrollIndicatorView scrollIndicatorView;
    public TextView confirmButton;
    public AYSwipeRecyclerView swipeRecyclerView;
    public RoleAdapter roleAdapter;
    public OrgIndicatorAdapter scrollTabAdapter;

    /**
     * Required "roleGroup" intent extra; onCreate reads its blacklist, checked state and title
     * right away.
     */
    public RGBaseItem roleGroup;
    /**
     * Replaced in onCreate by the list passed in the intent. It feeds the indicator adapter and is
     * returned to the caller.
     */
    public ArrayList<RGBaseItem> displayScrollData = new ArrayList<>();
    /**
     * Local copy of the group's blacklist; toggles edit this list, and toggleRole then mirrors it
     * into the group entry.
     */
    public ArrayList<RoleBean> blackList = new ArrayList<>();
    /**
     * Pages start at 1. loadFirst resets it, and loadNext increments it before requesting and
     * decrements it on failure, so the next attempt asks for the same page.
     */
    public int pageIndex = 1;
    public int pageSize = 15;
    //通过角色组是否选中 来判断加载数据时选中用户 所使用的黑名单
    public boolean roleGroupChecked;

    /**
     * The right action's id is ViewIds.a, which onBarActionClick matches to run clear-all.
     */
    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("")
                .withBackGroundColor(BaseColorManager.getHeadColor())
                .withFontColor(BaseColorManager.getIconTextColor())
                .withRightAction(new ActionBean(ViewIds.a, FontIconUtil.getInstance().getIcon("清空")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roleGroup = getIntent().getParcelableExtra("roleGroup");
        // Copied into blackList so that edits are made on this activity's own list.
        blackList.addAll(roleGroup.getBlackList());
        displayScrollData = getIntent().getParcelableArrayListExtra("displayScrollData");
        entId = getIntent().getStringExtra("entId");
        // This is captured here and reset by clear-all. It decides whether toggles edit
        // blackList or individual picks in displayScrollData.
        roleGroupChecked = roleGroup.isChecked();
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        setContentView(LayoutIds.b);
        swipeRecyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.f0);
        scrollIndicatorView = (ScrollIndicatorView) findViewById(ViewIds.Z);
        confirmButton = (TextView) findViewById(ViewIds.a0);
        // An empty group title falls back to a string resource.
        setTitle(TextUtils.isEmpty(roleGroup.getTitle()) ? AppResourceUtils.getResourceString(this, StringIds.g) : roleGroup.getTitle());

        // BOTH enables pull-to-refresh and load-more, which reach loadFirst and loadNext through
        // this activity as the listener.
        swipeRecyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        swipeRecyclerView.setOnRefreshLoadLister(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        swipeRecyclerView.setLayoutManager(linearLayoutManager);
        roleAdapter = new RoleAdapter(roles);
        swipeRecyclerView.setAdapter(roleAdapter);

        scrollTabAdapter = new OrgIndicatorAdapter(this);
        scrollTabAdapter.setItems(displayScrollData);
        scrollIndicatorView.setAdapter(scrollTabAdapter);
        confirmButton.setOnClickListener(this);

        roleAdapter.setListener(new RoleAdapter.OnRoleClickListener() {
            @Override
            public void onRoleClick(RoleBean item, int position) {
                RoleActivity.this.toggleRole(item, position);
            }
        });
        // Starts the first page load.
        swipeRecyclerView.startLoadFirst();
    }

    /**
     * Flips the user's check and redraws its row. In group mode the user is toggled in blackList,
     * which then replaces the blacklist of the group's entry in displayScrollData, found by
     * indexOf(roleGroup). In single mode a fresh RGRoleItem built from the user is toggled in
     * displayScrollData, so contains and remove match only through RGRoleItem equality. For
     * example, tapping user A twice in group mode adds A to blackList and then removes it again.
     */
    private void toggleRole(RoleBean item, int position) {
        item.setChecked(!item.isChecked());
        roleAdapter.notifyItemChanged(position);
        if (roleGroupChecked) {
            //若角色组被选中
            if (!blackList.contains(item)) {
                blackList.add(item);
            } else {
                blackList.remove(item);
            }
            int index = displayScrollData.indexOf(roleGroup);
            ArrayList<RoleBean> roleBeans = displayScrollData.get(index).getBlackList();
            if (!roleBeans.isEmpty()) {
                roleBeans.clear();
            }
            roleBeans.addAll(blackList);
        } else {
            RGRoleItem rgRoleItem = new RGRoleItem();
            rgRoleItem.setGroupId(roleGroup.getGroupId());
            rgRoleItem.setAvatar(item.getAvatar());
            rgRoleItem.setUserId(item.getUserId());
            rgRoleItem.setUserName(item.getUserName());
            if (!displayScrollData.contains(rgRoleItem)) {
                displayScrollData.add(rgRoleItem);
            } else {
                displayScrollData.remove(rgRoleItem);
            }
        }
        scrollTabAdapter.notifyDataSetChanged();
    }

    /**
     * The old rows are cleared before the result is checked, so an empty first page leaves the
     * list empty. Each user's check is set by the current mode: in group mode users follow the
     * group's checked state unless blacklisted, and otherwise a user is checked only if
     * displayScrollData contains it.
     */
    @Override
    public void loadFirst() {
        pageIndex = 1;
        RoleRequestHelper.loadRoleUsers(entId, roleGroup.getGroupId(), pageIndex, pageSize, new AyResponseCallback<ArrayList<RoleBean>>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                swipeRecyclerView.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(ArrayList<RoleBean> data) {
                super.onSuccess(data);
                if (!roles.isEmpty()) {
                    roles.clear();
                }
                if (data == null || data.isEmpty()) {
                    swipeRecyclerView.onFinishRequest(false, false);
                    return;
                }
                for (RoleBean roleBean : data) {
                    if (roleGroupChecked) {
                        if (blackList.contains(roleBean)) {
                            roleBean.setChecked(false);
                        } else {
                            roleBean.setChecked(roleGroup.isChecked());
                        }
                    } else {
                        if (displayScrollData.contains(roleBean)) {
                            roleBean.setChecked(true);
                        } else {
                            roleBean.setChecked(false);
                        }
                    }
                }
                roles.addAll(data);
                swipeRecyclerView.onFinishRequest(false, true);
            }
        });
    }

    /**
     * Applies the same check marking as loadFirst and appends the page to the rows already loaded.
     */
    @Override
    public void loadNext() {
        pageIndex++;
        RoleRequestHelper.loadRoleUsers(entId, roleGroup.getGroupId(), pageIndex, pageSize, new AyResponseCallback<ArrayList<RoleBean>>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                pageIndex--;
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                swipeRecyclerView.onFinishRequest(true, true);
            }

            @Override
            public void onSuccess(ArrayList<RoleBean> data) {
                super.onSuccess(data);
                if (data == null || data.isEmpty()) {
                    swipeRecyclerView.onFinishRequest(false, false);
                    return;
                }
                for (RoleBean roleBean : data) {
                    if (roleGroupChecked) {
                        if (blackList.contains(roleBean)) {
                            roleBean.setChecked(false);
                        } else {
                            roleBean.setChecked(roleGroup.isChecked());
                        }
                    } else {
                        if (displayScrollData.contains(roleBean)) {
                            roleBean.setChecked(true);
                        } else {
                            roleBean.setChecked(false);
                        }
                    }
                }
                roles.addAll(data);
                swipeRecyclerView.onFinishRequest(false, true);
            }
        });
    }

    /**
     * Leaving by back still returns RESULT_OK with the full state, and isSubmit false tells the
     * caller it was not a confirm.
     */
    @Override
    public void onBackAction() {
        Intent intent = new Intent();
        intent.putExtra("roleGroup", (Parcelable) roleGroup);
        intent.putExtra("blackRoleData", blackList);
        intent.putExtra("displayScrollData", displayScrollData);
        intent.putExtra("isSubmit", false);
        setResult(RESULT_OK, intent);
        super.onBackAction();
    }

    /**
     * Clear-all unchecks the loaded users, empties both lists and unchecks the group, switching
     * later toggles to single mode. It then posts "role_group_clear_all_data" on the default
     * EventBus for other subscribers.
     */
    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer actionId, @Nullable String id) {
        super.onBarActionClick(view, actionId, id);
        if (actionId == ViewIds.a) {
            for (RoleBean roleBean : roles) {
                roleBean.setChecked(false);
            }
            if (!blackList.isEmpty()) {
                blackList.clear();
            }
            if (!displayScrollData.isEmpty()) {
                displayScrollData.clear();
            }
            roleGroup.setChecked(false);
            roleGroupChecked = false;
            roleAdapter.notifyDataSetChanged();
            scrollTabAdapter.notifyDataSetChanged();
            ReceivedMessageEvent event = new ReceivedMessageEvent("role_group_clear_all_data", -1);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Confirm returns the same extras as back, but with isSubmit true, and closes the screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.a0) {
            Intent intent = new Intent();
            intent.putExtra("roleGroup", (Parcelable) roleGroup);
            intent.putExtra("blackRoleData", blackList);
            intent.putExtra("displayScrollData", displayScrollData);
            intent.putExtra("isSubmit", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
