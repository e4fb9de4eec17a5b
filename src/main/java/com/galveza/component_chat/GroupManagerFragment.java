/*
 * Lists the user's chat groups in a pull-to-refresh list and lets the user pick one. A refresh
 * runs loadFirst, then loadDptGroupConversation, then loadPrivateGroupList. That chain can fill an
 * org section from getUserGroups and then adds a private-group section from getPrivateGroup to the
 * shared mGroupManagerBeanList. Each row is a GroupManagerBean whose view type picks its layout
 * and binding: 0 is a section title, 2 an org group, 3 a private group, and 1 a conversation. A
 * tap either returns the group to the host activity in quick-select mode, or goes to
 * fragmentChangeListener as a selection toggle or a single check. entId comes from the constructor
 * or, after recreation, from the saved state.
 */
package com.galveza.component_chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.DptGroup;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.Shimmer;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.DepartmentGroupSaveMapper;
import com.galveza.component_chat.api.OrgGroupConfig;
import com.galveza.component_chat.api.PassThroughStatusMapper;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.component_chat.chatapi.GroupService;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.component_chat.listener.ResultListener;
import com.galveza.component_chat.models.GroupManagerBean;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.db.entity.AyGroup;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupManagerFragment extends BaseAddressFragment implements AYSwipeRecyclerView.OnRefreshLoadListener {

    private AYSwipeRecyclerView listview;
    private GroupManagerAdapter adapter;
    /**
     * Backing data for GroupManagerAdapter. Title rows and group rows are kept here in display
     * order.
     */
    private List<GroupManagerBean> mGroupManagerBeanList;

    private ShimmerLoadLayout shimmerLoadLayout;
    private String entId;
    /**
     * Set from the host activity's "is_quick_select_group" extra in onViewCreated. When true, a
     * tap returns the group instead of selecting it.
     */
    private boolean isQuickSelectGroup = false;

    /**
     * Takes the entId used by both group requests.
     */
    @SuppressLint("ValidFragment")
    public GroupManagerFragment(String entId) {
        this.entId = entId;
    }

    /**
     * Leaves entId null. If this instance is recreated with saved state, onViewCreated restores
     * entId from that state.
     */
    public GroupManagerFragment() {

    }


    /**
     * The list is allocated before startLoadFirst, so the load callbacks always have a list to
     * clear and fill.
     */
    private void init() {
        listview = (AYSwipeRecyclerView) findViewById(R.id.activity_chat_groupmanager_listview);
        mGroupManagerBeanList = new ArrayList<>();
        adapter = new GroupManagerAdapter();
        listview.setOnRefreshLoadLister(this);
        listview.setAdapter(adapter);
        // loadNext is empty, so every row comes from the loadFirst chain.
        listview.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        listview.startLoadFirst();
        adapter.setOnItemClickListener(itemObject -> {
            handleItemClick(itemObject);
        });

        shimmerLoadLayout = (ShimmerLoadLayout) findViewById(R.id.shimmerLoadLayout);

        Shimmer shimmer = new Shimmer.ColorHighlightBuilder()
                .setBaseColor(getResources().getColor(R.color.loading_base))
                //the shimmer highlight must be brighter than the shimmer base color
                .setHighlightColor(getResources().getColor(R.color.loading_light))
                //the shimmer animation duration
                .setDuration(1500)
                .build();

        shimmerLoadLayout.setShimmer(shimmer);
    }

    private void loadDptGroupConversation() {
        // true is passed as the fallback for this key. When the cached value is false, the org
        // section is skipped and the private load clears the list itself.
        Boolean needOrgGroup = Cache.get("needOrgGroup", true);
        if (!needOrgGroup) {
            loadPrivateGroupList(true);
        } else {
            String entId = this.entId;

            // touches the config class before the request is made
            boolean orgGroupEnabled = OrgGroupConfig.enabled;
            Rx.req(RetrofitManager.create(ChatService.class).getUserGroups(entId),
                    new DepartmentGroupSaveMapper()).subscribe(new AyResponseCallback<List<DptGroup>>() {
                @Override
                public void onSuccess(List<DptGroup> dptGroups) {
                    // Clears the list here so a refresh replaces the old rows. The private load
                    // that follows gets false so these org rows are kept. For example, two org
                    // groups give [title, org, org], and three private groups then add [title,
                    // grp, grp, grp].
                    mGroupManagerBeanList.clear();
                    if (dptGroups != null && dptGroups.size() > 0) {
                        GroupManagerBean groupTitleDptManagerBean = new GroupManagerBean();
                        // View type 0 makes onCreateViewHolder use the title layout.
                        groupTitleDptManagerBean.setViewType(0);
                        groupTitleDptManagerBean.setGroupTitle(AppResourceUtils.getResourceString(R.string.qy_chat_my_org));
                        mGroupManagerBeanList.add(groupTitleDptManagerBean);
                        for (DptGroup dptGroup : dptGroups) {
                            GroupManagerBean groupManagerBean = new GroupManagerBean();
                            groupManagerBean.setDptGroup(dptGroup);
                            groupManagerBean.setViewType(2);
                            mGroupManagerBeanList.add(groupManagerBean);
                        }
                    }
                    loadPrivateGroupList(false);
                }

                @Override
                public void onFail(ApiException e) {
                    // With the org load failed, the private load must clear the list itself, or
                    // rows from the previous refresh would remain.
                    loadPrivateGroupList(true);
                }
            });
        }
    }

    /**
     * isNeedClear is true when no org rows were added by this refresh, so old rows must go before
     * the private rows are appended.
     */
    private void loadPrivateGroupList(boolean isNeedClear) {
        String entId = this.entId;
        // touches the constants class before the request is made
        List<String> bottomTips = ChatConstants.bottomTipsImage;
        Rx.req(RetrofitManager.create(GroupService.class).getPrivateGroup(entId),
                new PassThroughStatusMapper()).cast(String.class).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {

                // The shimmer is stopped on both success and failure, so the placeholder never
                // stays after a request ends.
                shimmerLoadLayout.stop();
                if (isNeedClear) {
                    mGroupManagerBeanList.clear();
                }
                // Expects {"result":{"groupsInfo":...}}. The groupsInfo value is read as text and
                // then parsed as a JSON array of AyGroup.
                JSONObject jsonObject = JSON.parseObject(s);
                JSONObject itemObject = jsonObject.getJSONObject("result");
                String lastLoadTime = itemObject.getString("groupsInfo");
                List<AyGroup> ayGroupList = JSON.parseArray(lastLoadTime, AyGroup.class);
                // An empty or absent array adds no title row, so the section disappears instead of
                // showing an empty header.
                if (ayGroupList != null && ayGroupList.size() > 0) {
                    GroupManagerBean groupTitleDptManagerBean = new GroupManagerBean();
                    groupTitleDptManagerBean.setViewType(0);
                    groupTitleDptManagerBean.setGroupTitle(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_my_group));
                    mGroupManagerBeanList.add(groupTitleDptManagerBean);
                    for (AyGroup ayGroup : ayGroupList) {
                        GroupManagerBean groupManagerBean = new GroupManagerBean();
                        groupManagerBean.setGroup(ayGroup);
                        groupManagerBean.setViewType(3);
                        // Each parsed group is passed to AyGroup.saveOrUpData as it is added,
                        // whether or not it was listed before.
                        AyGroup.saveOrUpData(ayGroup);
                        mGroupManagerBeanList.add(groupManagerBean);
                    }
                }
                // Both outcomes end the refresh through onFinishRequest with the same arguments.
                listview.onFinishRequest(false, false);
            }

            @Override
            public void onFail(ApiException e) {
                shimmerLoadLayout.stop();
                listview.onFinishRequest(false, false);
            }
        });

    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_resource_my_group);
    }

    @Override
    public void updateObjectEvent() {
        // Rebinding reruns isItemSelect for each visible row, so the checkboxes follow selection
        // changes made elsewhere.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An entId already passed to the constructor takes priority over the saved value.
        if (entId == null && savedInstanceState != null) {
            entId = savedInstanceState.getString("entId");
        }
        setContentView(R.layout.qy_chat_activity_chat_groupmanager);
        // Reads the host activity's intent, so it applies to the whole screen rather than to this
        // fragment alone.
        isQuickSelectGroup = getActivity().getIntent().getBooleanExtra("is_quick_select_group", false);
        init();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment built with the no-argument constructor recover entId in
        // onViewCreated.
        outState.putString("entId", entId);
    }

    @Override
    public void onBarActionClick(@Nullable View actionView, @Nullable Integer id, @Nullable String label) {
        super.onBarActionClick(actionView, id, label);
    }


    @Override
    public void loadFirst() {
        loadDptGroupConversation();
    }

    @Override
    public void loadNext() {

    }


    public class GroupManagerAdapter extends BaseRecyclerAdapter {
        private ResultListener itemClickListener;

        @Override
        public long getItemId(int i) {
            return i;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            // Only type 0 gets the title layout. Types 1, 2 and 3, and any other value, share the
            // item layout.
            if (type == 0) {
                View view = getLayoutInflater().inflate(R.layout.qy_chat_item_group_manage_title, viewGroup, false);
                return new TitleViewHolder(view);
            } else {
                View view = getLayoutInflater().inflate(R.layout.qy_chat_item_chat_object, viewGroup, false);
                return new GroupManageViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            GroupManagerBean manager = mGroupManagerBeanList.get(i);
            if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder) holder).titleTextView.setText(manager.getGroupTitle());
            } else {
                SocialObject item;
                // Converts the row's payload to a SocialObject by view type: 1 is a conversation,
                // 2 an org group, 3 a private group. Any other type gives null.
                if (getItemViewType(i) == 1) {
                    item = SocialObject.turnObject(manager.getConversation());
                } else if (getItemViewType(i) == 2) {
                    item = SocialObject.turnObject(manager.getDptGroup());
                } else if (getItemViewType(i) == 3) {
                    item = SocialObject.turnObject(manager.getGroup());
                } else {
                    item = null;
                }
                // When the type is unknown or turnObject yields null, the row keeps whatever it
                // showed from an earlier binding.
                if (item == null) return;
                GroupManageViewHolder vh = (GroupManageViewHolder) holder;
                // The checkbox shows only in multi mode and is made unclickable, so the row's
                // click listener is the only path that changes the selection.
                vh.itemSelector.setVisibility(isMultiMode() ? View.VISIBLE : View.GONE);
                vh.itemSelector.setChecked(isItemSelect(item));
                vh.itemSelector.setClickable(false);

                // The item is passed to the listener first, and the checkbox then re-reads
                // isItemSelect so it shows the new state at once.
                vh.getMainView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onResult(item);
                        }
                        ((GroupManageViewHolder) holder).itemSelector.setChecked(isItemSelect(item));
                    }
                });
                // A null or empty name is shown as an empty string.
                vh.itemName.setText(
                        TextUtils.isEmpty(
                                item.name
                        )
                                ? ""
                                : item.name);
                // Loads the avatar circle-cropped, showing the default group portrait as the
                // placeholder.
                Glide.with(requireContext())
                        .load(item.avatar)
                        .circleCrop().placeholder(R.drawable.rc_default_group_portrait).into(vh.itemAvatar);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the list is still null, before init runs.
            if (mGroupManagerBeanList == null) {
                return 0;
            } else {
                return mGroupManagerBeanList.size();
            }
        }

        public void setOnItemClickListener(ResultListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes straight from the bean, so the values set in the load callbacks
            // decide both the layout and the binding.
            return mGroupManagerBeanList.get(position).getViewType();
        }
    }

    /**
     * Objects that are not SocialObject are ignored. Outside quick-select mode, nothing happens
     * when fragmentChangeListener is null.
     */
    private void handleItemClick(Object object) {
        if (object instanceof SocialObject) {
            SocialObject item = (SocialObject) object;
            if (isQuickSelectGroup) {
                // The group's groupId is returned as "targetId", along with its name, to the host
                // activity.
                String name = item.name;
                String targetId = item.groupId;

                Activity activity = getActivity();
                // The result is set and the activity finished only when
                // ContextUtil.activityAvaliable accepts the activity.
                if (ContextUtil.activityAvaliable(activity)) {
                    // Reuses the activity's launching intent as the result data, so its original
                    // extras go back with targetId and name.
                    final Intent intent = getActivity().getIntent();
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("name", name);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            } else if (fragmentChangeListener != null) {
                // In multi mode a tap toggles the item: it is removed if already selected and
                // added otherwise. In single mode checkItem receives it.
                if (isMultiMode()) {
                    if (isItemSelect(item)) {
                        fragmentChangeListener.removeParmsToSelectList(item);
                    } else {
                        fragmentChangeListener.addParmsToSelectList(item);
                    }
                } else {
                    fragmentChangeListener.checkItem(item);
                }
            }
        }

    }

    /**
     * Holder for view type 0. It binds only the section title text.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.item_group_manager_title);
        }
    }

    /**
     * Holder for every non-title row, with the selection checkbox, avatar and name views.
     */
    public class GroupManageViewHolder extends BaseHolder {

        public CheckBox itemSelector;
        public ImageView itemAvatar;
        public TextView itemName;

        public GroupManageViewHolder(View v) {
            super(v);
            itemSelector = v.findViewById(R.id.item_selector);
            itemAvatar = v.findViewById(R.id.item_avatar);
            itemName = v.findViewById(R.id.item_name);
        }
    }
}
