/*
 * Shows the notice types that can be switched on or off for one system-message sender and saves
 * each change to the server. loadSubscribeTypes requests the "noticeType" settings for targetId
 * and rebuilds typeList in place as one flat list of rows: a tips row, group headers, a divider
 * and one SubscribeTypeCommon per item. typeList is the same list handed to the adapter. Each
 * switch toggle sends the ids of every item whose status is off, and a failed request flips both
 * the switch and the item back.
 */
package com.galveza.component_chat;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.component_chat.adapter.SubscribeTypeAdapter;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.databinding.ActivitySubscribeTypeSettingsBinding;
import com.galveza.component_chat.models.SubscribeType;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息 - 提醒类型设置页
 */
public class SubscribeTypeSettingsActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Read from the "targetId" intent extra in onCreate; it is null when the extra is absent, and
     * it is sent with both the load and the save request.
     */
    private String targetId = "";
    private ActivitySubscribeTypeSettingsBinding binding;
    private SubscribeTypeAdapter adapter;

    /**
     * 类型列表
     */
    private List<SubscribeType.BaseSubscribeType> typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySubscribeTypeSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), "提醒类型设置");

        targetId = getIntent().getStringExtra("targetId");

        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        // This activity is its own OnRefreshLoadListener, so the list view's first-load callback
        // reaches loadFirst and from there loadSubscribeTypes.
        binding.recyclerView.setOnRefreshLoadLister(this);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SubscribeTypeAdapter(typeList);
        binding.recyclerView.setAdapter(adapter);

        binding.recyclerView.startLoadFirst();

        // The adapter reports each toggle together with the item behind the row.
        adapter.setOnSwitchChangeListener(new SubscribeTypeAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(SwitchButton switchButton, SubscribeType.SubscribeTypeItem typeItem) {
                onSubscribeSwitchChanged(switchButton, typeItem);
            }
        });
    }

    @Override
    public void loadFirst() {
        loadSubscribeTypes();
    }

    @Override
    public void loadNext() {

    }

    /**
     * Builds rows in a fixed order. For example, two to-do items and one notification item give
     * seven rows: tips, to-do header, two items, divider, notification header, one item. A group
     * whose list is null or empty adds no rows at all, including its tips or divider row.
     */
    private void loadSubscribeTypes(){
        String entId = (String) AppConfig.get("CacheKey_USER_ENT_ID");
        ChatMessageActions.getSubscribeSystemInfo(entId, targetId, "noticeType", new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The response is a JSON object whose "noticeType" field is itself a JSON string,
                // so it is parsed a second time into SubscribeType.
                JSONObject jsonObject = JSON.parseObject(response);
                String noticeTypeStr = jsonObject.getString("noticeType");
                SubscribeType subscribeType = JSON.parseObject(noticeTypeStr, SubscribeType.class);

                if (subscribeType != null) {
                    // The list is cleared only when parsing gives a model, so a null model keeps
                    // the rows that were already shown.
                    typeList.clear();

                    List<SubscribeType.SubscribeTypeItem> toDeals = subscribeType.getToDeal();
                    if (toDeals != null && !toDeals.isEmpty()) {
                        SubscribeType.SubscribeTypeTips tips = new SubscribeType.SubscribeTypeTips();
                        tips.setName("设置该系统是否接收此类行提醒消息");
                        typeList.add(tips);

                        SubscribeType.SubscribeTypeGroup group = new SubscribeType.SubscribeTypeGroup();
                        group.setName("待办类");
                        typeList.add(group);

                        for (SubscribeType.SubscribeTypeItem item : toDeals) {
                            // Each item is wrapped in SubscribeTypeCommon, and
                            // getUnsubscribedTypeIds uses that type to pick out the switchable
                            // rows.
                            SubscribeType.SubscribeTypeCommon common = new SubscribeType.SubscribeTypeCommon();
                            common.setCommonItem(item);

                            typeList.add(common);
                        }
                    }

                    List<SubscribeType.SubscribeTypeItem> notifications = subscribeType.getNotification();
                    if (notifications != null && !notifications.isEmpty()) {
                        SubscribeType.SubscribeTypeDivider divider = new SubscribeType.SubscribeTypeDivider();
                        typeList.add(divider);

                        SubscribeType.SubscribeTypeGroup group = new SubscribeType.SubscribeTypeGroup();
                        group.setName("通知类");
                        typeList.add(group);

                        for (SubscribeType.SubscribeTypeItem item : notifications) {
                            SubscribeType.SubscribeTypeCommon common = new SubscribeType.SubscribeTypeCommon();
                            common.setCommonItem(item);

                            typeList.add(common);
                        }
                    }

                    binding.recyclerView.onFinishRequest(false,false);

                } else {
                    // A null model and a failed request both end the request with (true, false),
                    // while a successful rebuild passes (false, false).
                    binding.recyclerView.onFinishRequest(true,false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);

                MessageTips.getInstance().show(e.message, MessageTips.ToastType.ERROR);
                binding.recyclerView.onFinishRequest(true,false);
            }
        });
    }

    private void onSubscribeSwitchChanged(SwitchButton switchButton, SubscribeType.SubscribeTypeItem typeItem){
        String entId = (String) AppConfig.get("CacheKey_USER_ENT_ID");
        // The request carries the full set of switched-off ids taken from typeList at this moment,
        // not only the item that was toggled, so every toggle replaces the server's whole list.
        ChatMessageActions.setUnsubscribedNoticeTypes(entId, targetId, getUnsubscribedTypeIds(), new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // The switch is set without firing its event, so this revert does not start
                // another save; the item's status is then flipped the same way to keep both in
                // step.
                switchButton.setCheckedImmediatelyNoEvent(!typeItem.isStatus());
                typeItem.setStatus(!typeItem.isStatus());

                MessageTips.getInstance().show(e.message, MessageTips.ToastType.ERROR);
            }
        });
    }

    /**
     * Collects, in row order, the id of every SubscribeTypeCommon whose item status is false. It
     * returns an empty list when every item is on or when typeList holds no item rows.
     */
    private List<String> getUnsubscribedTypeIds(){
        List<String> ids = new ArrayList<>();
        for (SubscribeType.BaseSubscribeType baseSubscribeType : typeList) {
            if (baseSubscribeType instanceof SubscribeType.SubscribeTypeCommon) {
                SubscribeType.SubscribeTypeCommon common = (SubscribeType.SubscribeTypeCommon) baseSubscribeType;
                if (!common.getCommonItem().isStatus()) {
                    ids.add(common.getCommonItem().getId());
                }
            }
        }

        return ids;
    }
}
