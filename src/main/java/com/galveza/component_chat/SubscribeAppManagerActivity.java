/*
 * Shows each app's reminder subscription for one chat target and lets the user turn one app, or
 * all apps at once, on or off. The list loads through the swipe recycler's first-load callback. It
 * is parsed from the "appConfig" field of the reply into subscribeApps, and each entry then gets a
 * merged list of to-do and notification type items. Per-app switches, the all switch and results
 * returned from the search screen all write into that one list, which the adapter displays, and
 * the all switch is recomputed from it. A requesting flag allows only one status update in flight
 * at a time.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.SubscribeAppAdapter;
import com.galveza.component_chat.databinding.SubscribeAppEmptyBinding;
import com.galveza.component_chat.databinding.SubscribeAppLayoutBinding;
import com.galveza.component_chat.models.SubscribeAppBean;
import com.galveza.component_chat.models.SubscribeType;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.fontlib.FontIconUtil;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubscribeAppManagerActivity extends BaseActivity implements SubscribeAppAdapter.OnSubscribeAppActionListener, AYSwipeRecyclerView.OnRefreshLoadListener {

    private SubscribeAppLayoutBinding binding;
    private String targetId;
    private SubscribeAppAdapter adapter;
    /**
     * Enterprise id sent with every request; falls back to the cached user value when the intent
     * carries none.
     */
    private String entId;

    /**
     * The adapter holds this same instance, so it is cleared and refilled in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<SubscribeAppBean> subscribeApps = new ArrayList<>();

    private SubscribeAppEmptyBinding headerBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SubscribeAppLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(),"提醒应用设置");
        // initView triggers the first load, which sends entId and targetId, so the extras are read
        // first.
        readIntentExtras();
        initView();
    }

    /**
     * 获取请求需要的参数
     */
    private void readIntentExtras() {
        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        // A missing or empty entId extra falls back to the enterprise id cached under the user
        // key; TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) AppConfig.getValue("CacheKey_USER_ENT_ID");
        }
    }

    /**
     * 获取应用的订阅状态列表，展示出来
     */
    private void loadSubscribeApps() {
        // The third argument names the config requested, and the reply carries it as a JSON array
        // string under the same "appConfig" key, parsed below.
        ChatMessageActions.getAppConfig(entId,targetId, "appConfig", new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                JSONObject jsonObject = JSON.parseObject(result);
                List<SubscribeAppBean> subscribeAppBeans = JSONArray.parseArray(jsonObject.getString("appConfig"), SubscribeAppBean.class);
                // Clearing and adding keeps the list instance the adapter holds, so
                // notifyDataSetChanged sees the new rows.
                subscribeApps.clear();
                subscribeApps.addAll(subscribeAppBeans);
                adapter.notifyDataSetChanged();
                // false here reports a normal finish, as opposed to the true passed from onFail.
                binding.recyclerView.onFinishRequest(false,false);
                // Attaches the merged type items to each bean after the fetch and syncs the all
                // switch; a row's dialog reads these items when tapped.
                prepareSubscribeTypeItems();
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                MessageTips.getInstance().show(ex.message, MessageTips.ToastType.ERROR);
                binding.recyclerView.onFinishRequest(true,false);
            }
        });
    }

    /**
     * 将待办和通知提醒项，放到一个列表中，
     * 从而得到完整的订阅消息类型列表
     */
    private void prepareSubscribeTypeItems() {
        // Starts true and turns false at the first app whose status is off, so an empty list
        // leaves the all switch on; statuses on, off, on give false.
        boolean isSubscribeAll = true;
        for (SubscribeAppBean subscribeApp : subscribeApps) {
            // Each app gets a fresh list: to-do items first, each tagged with the to-do label,
            // then notification items tagged with the notification label. Two to-do types and one
            // notification type give three items in that order.
            List<SubscribeType.SubscribeTypeItem> items = new ArrayList<>();
            SubscribeType subscribeType = subscribeApp.getAppNoticeType();
            List<SubscribeType.SubscribeTypeItem> itemList = subscribeType.getToDeal();
            for (SubscribeType.SubscribeTypeItem item : itemList) {
                item.setType("待办类");
                items.add(item);
            }
            itemList = subscribeType.getNotification();
            for (SubscribeType.SubscribeTypeItem item : itemList) {
                item.setType("通知类");
                items.add(item);
            }
            subscribeApp.setSubscribeTypeItems(items);
            if (!subscribeApp.isAppStatus()) {
                isSubscribeAll = false;
            }
        }
        // setCheckedNoEvent changes the switch without firing its listener, so syncing the display
        // does not send a bulk update request.
        binding.switchAll.setCheckedNoEvent(isSubscribeAll);
    }


    private void initView() {
        headerBinding = SubscribeAppEmptyBinding.inflate(getLayoutInflater());
        binding.recyclerView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.qy_chat_item_subscribe_app_empty_layout,null));
        binding.recyclerView.onFinishRequest(false,false);
        binding.searchIcon.setText(FontIconUtil.getInstance().getIcon("门户搜索"));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and load-more are turned off; loading starts only through
        // startLoadFirst.
        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        binding.recyclerView.setOnRefreshLoadLister(this);
        adapter = new SubscribeAppAdapter(this, subscribeApps);
        adapter.setActionListener(this);
        binding.recyclerView.setAdapter(adapter);
        // Reaches loadFirst through the listener registered above, which fetches the app list.
        binding.recyclerView.startLoadFirst();

        // 全部状态改变的监听
        binding.switchAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // An empty appId plus a container taken from the part of targetId after its last
                // underscore asks for a bulk update; pos -1 marks the all switch. For "chat_12"
                // the container sent is "12". With no underscore, lastIndexOf gives -1 and the
                // whole id is sent.
                updateSubscribeStatus("",targetId.substring(targetId.lastIndexOf("_") + 1),isChecked,-1);
            }
        });
        binding.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscribeAppManagerActivity.this,SearchSubscribeAppActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("subscribeApps", (Serializable) subscribeApps);
                intent.putExtra("entId", entId);
                // Request code 101 is matched in onActivityResult; the current list goes along as
                // a Serializable extra, and changes made there come back through the result.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public void onSubscribeTypeClick(View view,int position) {
        // Opens the dialog with the merged type items built in prepareSubscribeTypeItems for the
        // tapped row, plus the ids it needs for its own requests.
        SubscribeTypeDialog dialog = new SubscribeTypeDialog(subscribeApps.get(position).getSubscribeTypeItems(), entId, targetId,subscribeApps.get(position).getAppId());
        dialog.show(getSupportFragmentManager(), "subscribeApp");
    }

    @Override
    public void onSwitchChanged(CompoundButton button, boolean isChecked, final int pos) {
        // Single-app update: appId set, container empty, and the row position so the result can be
        // applied to that row.
        updateSubscribeStatus(subscribeApps.get(pos).getAppId(),"",isChecked,pos);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // 子设置页面改变了，要进行数据更新
            List<SubscribeAppBean> subscribeAppBeans = (List<SubscribeAppBean>) data.getSerializableExtra("subscribeApps");
            if (subscribeAppBeans != null) {
                for (SubscribeAppBean changedApp : subscribeAppBeans) {
                    for (SubscribeAppBean app : subscribeApps) {
                        if (changedApp.getAppId().equals(app.getAppId())) {
                            app.setAppStatus(changedApp.isAppStatus());
                            app.setSubscribeTypeItems(changedApp.getSubscribeTypeItems());
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // A single changed app can turn the all switch on or off, so it is recomputed.
                refreshCheckAllState();
            }
        }
    }

    private void refreshCheckAllState() {
        // Same rule as in prepareSubscribeTypeItems: on only when every app is on, and also on for
        // an empty list.
        boolean isAllChecked = true;
        for (SubscribeAppBean app : subscribeApps) {
            if (!app.isAppStatus()) {
                isAllChecked = false;
            }
        }
        binding.switchAll.setCheckedNoEvent(isAllChecked);
    }

    @Override
    public void loadFirst() {
        loadSubscribeApps();
    }

    /**
     * Load-more is turned off on the recycler, so there is nothing to fetch here.
     */
    @Override
    public void loadNext() {

    }

    /**
     * Set while an update request is pending and cleared in both callbacks.
     */
    boolean requesting = false;
    /**
     * 改变订阅状态，并刷新列表和全部开关
     */
    public void updateSubscribeStatus(final String appId, String container, final boolean isSubscribe, final int pos) {
        // While a request is pending, the new tap is dropped and its switch is put back. The all
        // switch is reset to the opposite value without firing, and a row is rebound from its
        // unchanged bean.
        if (requesting) {
            if (pos == -1) {
                binding.switchAll.setCheckedNoEvent(!isSubscribe);
            } else {
                adapter.notifyItemChanged(pos);
            }
            return;
        }
        requesting = true;
        // appId and container select the scope; the two callers in this class each fill one and
        // leave the other empty.
        ChatMessageActions.updateSubscribeStatus(appId, container, isSubscribe, entId, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                requesting = false;
                // Single app: only that bean's status changes, then the all switch is recomputed;
                // turning on the last app that was off turns the all switch on.
                if (pos != -1) {
                    subscribeApps.get(pos).setAppStatus(isSubscribe);
                    refreshCheckAllState();
                } else {
                    // 全部开关
                    binding.switchAllLabel.setText(isSubscribe ? "全部关闭" : "全部开启");

                    // 全部开启，全部关闭
                    for (SubscribeAppBean app : subscribeApps) {
                        app.setAppStatus(isSubscribe);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
                requesting = false;
                MessageTips.getInstance().show(ex.message, MessageTips.ToastType.ERROR);
                // Rolls the UI back the same way as a dropped tap, because the switch already
                // shows the new value while the bean still holds the old one.
                if (pos == -1) {
                    binding.switchAll.setCheckedNoEvent(!isSubscribe);
                } else {
                    adapter.notifyItemChanged(pos);
                }
            }
        });
    }
}
