/*
 * Shows role groups as a tree in a pull-to-refresh list, lets the user check rows, and mirrors the
 * checked rows in an indicator strip. loadFirst fetches data with a keyword search in select mode
 * or a category load otherwise, then hands the result to buildItems. buildItems rebuilds the rows,
 * filters them by roleGroupIds, and copies check state and black lists from selectedItems. The
 * selectedItems list is also passed to the indicator adapter and is changed by the check
 * listeners. Tapping a row opens RoleActivity with request code 10; onActivityResult then either
 * passes a submit on to the host activity or replaces the selection. onViewCreated must run before
 * any load, because it reads the arguments and intent extras and creates the adapters.
 */
package com.galveza.organizationstructure.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.RGBaseItem;
import com.altano.appresource.entity.RGChildItem;
import com.altano.appresource.entity.RGGroupItem;
import com.altano.appresource.entity.RGUnGroupItem;
import com.altano.appresource.entity.RoleBean;
import com.altano.appresource.entity.RoleGroupBean;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.components_tabs_viewpager.indicator.ScrollIndicatorView;
import com.galveza.organizationstructure.activity.RoleActivity;
import com.galveza.organizationstructure.adapter.GroupTreeAdapter;
import com.galveza.organizationstructure.adapter.OrgIndicatorAdapter;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.net.RoleRequestHelper;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the refresh listener for the list (loadFirst, loadNext) and as the click listener for
 * the confirm button.
 */
public class RoleSelectFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener, View.OnClickListener {

    public AYSwipeRecyclerView recyclerView;
    /**
     * The same list instance is given to GroupTreeAdapter, so buildItems clears and refills it
     * rather than assigning a new list.
     */
    public ArrayList<RGBaseItem> items = new ArrayList<>();
    public GroupTreeAdapter groupAdapter;
    public ScrollIndicatorView indicatorView;
    public OrgIndicatorAdapter scrollAdapter;
    public TextView confirmButton;
    /**
     * 选中的
     */
    public ArrayList<RGBaseItem> selectedItems = new ArrayList<>();

    /**
     * 当前企业ID
     */
    public String entId;

    /**
     * 是否是选择模式
     */
    public boolean selectMode;

    /**
     * 当前搜索的关键字
     */
    public String keyword = "";

    /**
     * An empty list means no filtering; onViewCreated replaces a missing extra with an empty list,
     * so buildItems can call isEmpty without a null check.
     */
    public ArrayList<String> roleGroupIds;


    /**
     * 白名单模式
     */
    public boolean whiteListMode;

    /**
     * Static accessors that the anonymous callbacks below use to reach this fragment's state.
     */
    public static ArrayList selectedItemsOf(RoleSelectFragment roleSelect) {
        return roleSelect.selectedItems;
    }

    public static OrgIndicatorAdapter getScrollAdapter(RoleSelectFragment roleSelect) {
        return roleSelect.scrollAdapter;
    }

    public static void showRoleGroups(RoleSelectFragment roleSelect, RoleGroupBean roleGroupBean) {
        roleSelect.buildItems(roleGroupBean);
    }

    public static AYSwipeRecyclerView getRecyclerView(RoleSelectFragment roleSelect) {
        return roleSelect.recyclerView;
    }


    /**
     * Both values are read back in onViewCreated. Bundle.getString with a default returns the
     * default for a null value too, so a null entId falls back to the cached enterprise ID.
     */
    public static RoleSelectFragment newInstance(String entId, boolean isSelectMode) {
        RoleSelectFragment roleSelectFragment = new RoleSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("entId", entId);
        bundle.putBoolean("isSelectMode", isSelectMode);
        roleSelectFragment.setArguments(bundle);
        return roleSelectFragment;
    }


    /**
     * Returns early when there are no rows, which leaves selectedItems untouched. Otherwise it
     * empties the selection and unchecks every child and ungrouped row; group rows themselves are
     * not changed.
     */
    public void clearChecked() {
        if (items == null || items.isEmpty()) return;
        if (!selectedItems.isEmpty()) {
            selectedItems.clear();
        }
        for (RGBaseItem item : items) {
            if (item instanceof  RGGroupItem) {
                for (RGChildItem childItem : ((RGGroupItem) item).getChildren()) {
                    childItem.setChecked(false);
                }
            } else if (item instanceof  RGUnGroupItem) {
                item.setChecked(false);
            }
        }
        groupAdapter.notifyDataSetChanged();
        scrollAdapter.notifyDataSetChanged();
    }


    //加载Group Item
    public final void buildItems(RoleGroupBean roleGroupBean) {

        // The list is cleared before the null check, so a null result leaves the list empty.
        if (!items.isEmpty()) {
            items.clear();
        }
        if (roleGroupBean == null) return;

        //有分组的
        for (RoleGroupBean.GroupedBean groupedBean : roleGroupBean.getGrouped()) {
            // indexOf compares with equals, so two groups that compare equal both get the first
            // one's index as their id.
            int groupIndex = roleGroupBean.getGrouped().indexOf(groupedBean);
            RGGroupItem groupItem = new RGGroupItem();
            groupItem.id = groupIndex;
            groupItem.setCategoryId(groupedBean.getCategoryId());
            groupItem.setTitle(groupedBean.getCategoryName());

            //添加子项
            List<RoleGroupBean.UnGroupedBean> children = groupedBean.getChildren();
            for (RoleGroupBean.UnGroupedBean unGroupedBean : children) {


                // Skips children whose group id is not listed. For example, with roleGroupIds
                // ["a"], a child in group "b" is dropped; with an empty list, every child is kept.
                if (!roleGroupIds.isEmpty() && !roleGroupIds.contains(unGroupedBean.getGroup_id())) {
                    continue;
                }


                RGChildItem child = new RGChildItem();
                child.setCategoryId(unGroupedBean.getCategoryId());
                child.setGroupId(unGroupedBean.getGroup_id());
                child.setTitle(unGroupedBean.getGroup_name());
                child.setGroupItem(groupItem);

                // Takes over any black list already stored on the matching selected entry, so
                // exclusions survive a reload or a search.
                child.setBlackList(getBlackListOf(child));

                // Check state is restored from the selection only in white-list or select mode; in
                // other modes rows keep their default state.
                if (whiteListMode || selectMode) {
                    child.setChecked(selectedItems.contains(child));
                }

                groupItem.addChild(child);
            }

            // A group whose children were all filtered out is not added to the list.
            if (groupItem.getChildren() != null && !groupItem.getChildren().isEmpty()) {
                items.add(groupItem);
            }
        }


        //未分组的
        List<RoleGroupBean.UnGroupedBean> unGroupedBeans = roleGroupBean.getUnGrouped();
        for (RoleGroupBean.UnGroupedBean unGroupedBean : unGroupedBeans) {
            if (!roleGroupIds.isEmpty() && !roleGroupIds.contains(unGroupedBean.getGroup_id())) {
                continue;
            }

            RGUnGroupItem unGroupItem = new RGUnGroupItem();

            unGroupItem.setGroupId(unGroupedBean.getGroup_id());
            unGroupItem.setTitle(unGroupedBean.getGroup_name());
            unGroupItem.setRoles(unGroupedBean.getRoles());

            unGroupItem.setBlackList(getBlackListOf(unGroupItem));

            if (whiteListMode || selectMode) {
                unGroupItem.setChecked(selectedItems.contains(unGroupItem));
            }

            items.add(unGroupItem);
        }
    }

    /**
     * Always returns a new list: a copy of the black list stored on the equal entry in
     * selectedItems, or an empty list when there is no such entry.
     */
    @NonNull
    public final ArrayList<RoleBean> getBlackListOf(RGBaseItem item) {
        ArrayList<RoleBean> blackList = new ArrayList<>();

        if (selectedItems != null && selectedItems.contains(item)) {
            RGBaseItem baseItem = selectedItems.get(selectedItems.indexOf(item));
            blackList.addAll(baseItem.getBlackList());
        }
        return blackList;
    }

    /**
     * Looks only at children of group rows and matches by equals. onActivityResult uses it when
     * the returned group is not a top-level row. Returns null when nothing matches.
     */
    private RGBaseItem findChildItem(RGBaseItem roleGroup) {
        for (RGBaseItem item : items) {
            if (item instanceof RGGroupItem) {
                for (RGChildItem childItem : ((RGGroupItem) item).getChildren()) {
                    if (roleGroup.equals(childItem)) return childItem;
                }
            }
        }
        return null;
    }

    public ArrayList<RGBaseItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Passes the tapped row, the enterprise and the current selection. Request code 10 is the one
     * onActivityResult checks.
     */
    public final void openRoleActivity(RGBaseItem item) {

        Intent intent = new Intent(getActivity(), RoleActivity.class);
        intent.putExtra("roleGroup", item);
        intent.putExtra("entId", entId);
        intent.putExtra("displayScrollData", selectedItems);
        startActivityForResult(intent, 10);
    }


    @Override
    public void loadFirst() {
        // Select mode searches the "groupName" field with the current keyword; otherwise the
        // category load receives the roleGroupIds filter. Both paths rebuild the rows through
        // showRoleGroups, which does not notify groupAdapter itself, and pass true as the first
        // onFinishRequest argument only on failure.
        if (selectMode) {
            RoleRequestHelper.searchRoleGroups(entId, "groupName", keyword, new AyResponseCallback<RoleGroupBean>() {
                @Override
                public void onSuccess(RoleGroupBean result) {
                    super.onSuccess(result);
                    showRoleGroups(RoleSelectFragment.this, result);
                    getRecyclerView(RoleSelectFragment.this).onFinishRequest(false, false);
                }

                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                    ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    getRecyclerView(RoleSelectFragment.this).onFinishRequest(true, false);
                }
            });
        } else {
            RoleRequestHelper.loadRoleCategory(entId, roleGroupIds, new AyResponseCallback<RoleGroupBean>() {
                @Override
                public void onSuccess(RoleGroupBean result) {
                    super.onSuccess(result);
                    showRoleGroups(RoleSelectFragment.this, result);
                    getRecyclerView(RoleSelectFragment.this).onFinishRequest(false, false);
                }

                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                    ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    getRecyclerView(RoleSelectFragment.this).onFinishRequest(true, false);
                }
            });
        }
    }

    /**
     * Left empty; onViewCreated sets the list to ONLY_START.
     */
    @Override
    public void loadNext() {

    }

    /**
     * Copies into the existing list so the indicator adapter keeps its instance. Check marks on
     * the rows are not updated here; syncChecked does that.
     */
    public void setSelectedItems(ArrayList<RGBaseItem> selectedItems) {
        if (!this.selectedItems.isEmpty()) {
            this.selectedItems.clear();
        }
        this.selectedItems.addAll(selectedItems);

        if (scrollAdapter != null) {
            scrollAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 角色组搜索
     */
    public void search(String key) {
        // The new keyword takes effect on the next loadFirst, and only in select mode.
        this.keyword = key;
        recyclerView.startLoadFirst();
    }

    /**
     * Sets each child and ungrouped row's check mark from membership in selectedItems. Only the
     * tree adapter is refreshed, not the indicator.
     */
    public void syncChecked() {
        for (RGBaseItem item : items) {
            if (item instanceof  RGGroupItem) {
                for (RGChildItem childItem : ((RGGroupItem) item).getChildren()) {
                    childItem.setChecked(selectedItems.contains(childItem));
                }
            } else if (item instanceof  RGUnGroupItem) {
                item.setChecked(selectedItems.contains(item));
            }
        }

        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the RoleActivity launch (request code 10) when it returns RESULT_OK.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            RGBaseItem roleGroup = data.getParcelableExtra("roleGroup");
            ArrayList<RoleBean> blackData = data.getParcelableArrayListExtra("blackRoleData");
            ArrayList<RGBaseItem> displayData = data.getParcelableArrayListExtra("displayScrollData");

            boolean isSubmit = data.getBooleanExtra("isSubmit", false);
            // On submit, select mode puts the returned selection on the host's own launching
            // intent and sets the result without finishing. Other modes build a new intent, set it
            // as the result and close the host.
            if (isSubmit) {
                if (selectMode) {
                    Intent intent = getActivity().getIntent();
                    intent.putParcelableArrayListExtra("displayScrollData", displayData);
                    intent.putExtra("isSubmit", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("displayScrollData", displayData);
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    getActivity().finish();
                }
            } else {
                //树选中的
                if (!selectedItems.isEmpty()) {
                    selectedItems.clear();
                }
                selectedItems.addAll(displayData);
                scrollAdapter.notifyDataSetChanged();
                if (roleGroup.isChecked()) {
                    int index = items.indexOf(roleGroup);
                    RGBaseItem baseItem = index >= 0 ? items.get(index) : findChildItem(roleGroup);
                    if (baseItem != null) {
                        baseItem.setBlackList(blackData);
                    }
                    groupAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns the current selection with isSubmit set and closes the host activity.
        if (v.getId() == ViewIds.role_confirm) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("displayScrollData", selectedItems);
            intent.putExtra("isSubmit", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // entId and select mode come from the fragment arguments, while roleGroupIds and
        // white-list mode come from the host activity's intent.
        setContentView(LayoutIds.fragment_role_select);
        selectMode = this.getArguments().getBoolean("isSelectMode", false);
        entId = this.getArguments().getString("entId", (String) Cache.get("CacheKey_USER_ENT_ID"));
        roleGroupIds = getActivity().getIntent().getStringArrayListExtra("roleGroupIds");
        whiteListMode = getActivity().getIntent().getBooleanExtra("isWhiteListMode", false);

        if (roleGroupIds == null) {
            roleGroupIds = new ArrayList<>();
        }
        // This runs before the indicator adapter is created below, so the strip shows the
        // selection passed in by the host.
        if (whiteListMode) {
            if (!selectedItems.isEmpty()) {
                selectedItems.clear();
            }
            selectedItems = getActivity().getIntent().getParcelableArrayListExtra("displayScrollData");
        }
        recyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.role_recycler);
        indicatorView = (ScrollIndicatorView) findViewById(ViewIds.role_indicator);
        confirmButton = (TextView) findViewById(ViewIds.role_confirm);

        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        recyclerView.setOnRefreshLoadLister(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        groupAdapter = new GroupTreeAdapter(items);
        recyclerView.setAdapter(groupAdapter);

        scrollAdapter = new OrgIndicatorAdapter(getActivity());
        scrollAdapter.setItems(selectedItems);
        indicatorView.setAdapter(scrollAdapter);

        confirmButton.setOnClickListener(this);

        // Tapping a row opens RoleActivity for it.
        groupAdapter.setItemClickListener(item -> openRoleActivity(item));
        groupAdapter.setCheckListener(new GroupTreeAdapter.OnCheckChangeListener() {
            @Override
            public void onItemChecked(boolean isChecked, RGBaseItem item) {

                // Checking adds the item only once. Unchecking empties the item's black list
                // before removing it.
                if (isChecked) {
                    if (!selectedItemsOf(RoleSelectFragment.this).contains(item)) {
                        selectedItemsOf(RoleSelectFragment.this).add(item);
                    }
                } else {
                    if (selectedItemsOf(RoleSelectFragment.this).contains(item)) {
                        item.setBlackList(new ArrayList<>());
                        selectedItemsOf(RoleSelectFragment.this).remove(item);
                    }
                }
                getScrollAdapter(RoleSelectFragment.this).notifyDataSetChanged();

            }

            @Override
            public void onGroupChecked(boolean isChecked, List<RGBaseItem> childItems) {
                // Checking a group removes each child that is already selected, empties its black
                // list and adds it again at the end. For example, a selection [B, A] with children
                // [B, C] becomes [A, B, C], and B's black list is emptied. Unchecking removes
                // every child that is present.
                if (isChecked) {
                    for (RGBaseItem item : childItems) {
                        if (selectedItemsOf(RoleSelectFragment.this).contains(item)) {
                            item.setBlackList(new ArrayList<>());
                            selectedItemsOf(RoleSelectFragment.this).remove(item);
                        }
                        selectedItemsOf(RoleSelectFragment.this).add(item);
                    }
                } else {
                    for (RGBaseItem item : childItems) {
                        if (selectedItemsOf(RoleSelectFragment.this).contains(item)) {
                            item.setBlackList(new ArrayList<>());
                            selectedItemsOf(RoleSelectFragment.this).remove(item);
                        }

                    }
                }
                getScrollAdapter(RoleSelectFragment.this).notifyDataSetChanged();
            }
        });
        // Only non-select mode loads right away; select mode waits for search or a
        // pull-to-refresh.
        if (!selectMode) {
            recyclerView.startLoadFirst();
        }
    }


}
