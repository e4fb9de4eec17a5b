/*
 * Loads the reminder types of one system into typeList through SubscribeTypeLoadCallback and shows
 * them through SubscribeTypeSettingsAdapter. Each switch change rebuilds the ids of every type
 * that is off from typeList and posts them as JSON, with the system id, to
 * MessageApi.updateNoticeType. The reply is mapped with StringResultMapper and passed to
 * SubscribeItemStatusCallback together with the switch and the item. The enterprise id is always
 * read from the cache, unlike the app manager screen, which prefers an extra.
 */
package com.galveza.messagecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.component_chat.models.SubscribeType;
import com.galveza.messagecenter.adapter.SubscribeTypeSettingsAdapter;
import com.galveza.messagecenter.api2.MessageCenterApi;
import com.galveza.messagecenter.api2.StringResultMapper;
import com.galveza.messagecenter.api.MessageApi;
import com.galveza.messagecenter.binding.RecyclerItemBinding;
import com.galveza.messagecenter.callback.SubscribeItemStatusCallback;
import com.galveza.messagecenter.callback.SubscribeTypeLoadCallback;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.alibaba.fastjson.JSONObject;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The reminder types of a subscribed system (extra targetId): to-do types, then notification
 * types, each with a switch. A switch change sends every type left off.
 */
public class SubscribeTypeSettingsActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    public RecyclerItemBinding binding;
    /**
     * Holds mixed entry types; only SubscribeTypeCommon entries are read for their switch state.
     */
    public final List<SubscribeType.BaseSubscribeType> typeList = new ArrayList<>();
    private SubscribeTypeSettingsAdapter adapter;
    private String targetId;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_messagecenter_type_settings_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.subscribe_type_settings_msgcenter, null, false);
        binding = new RecyclerItemBinding((LinearLayout) root, (AYSwipeRecyclerView) root.findViewById(R.id.subscribe_type_list));
        setContentView(root);
        targetId = getIntent().getStringExtra("targetId");
        adapter = new SubscribeTypeSettingsAdapter(typeList);
        // The body is built from typeList as it stands when the listener runs, so the tapped item
        // must already hold its new status for the request to include it.
        adapter.listener = (switchButton, item) -> {
            JSONObject body = new JSONObject();
            // The whole targetId is sent here, where the app manager's all switch sends only the
            // text after the last underscore.
            body.put("sysId", targetId);
            // Sends the full set of types that are off each time, not a change for one type.
            body.put("blackNoticeType", offTypeIds());
            String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
            // The body is the JSON text sent with a UTF-8 JSON media type. The callback receives
            // the switch and the item along with the mapped reply.
            Rx.req(RetrofitManager.create(MessageApi.class).updateNoticeType(entId,
                    RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toJSONString())))
                    .map(new StringResultMapper())
                    .subscribe(new SubscribeItemStatusCallback(this, switchButton, item));
        };
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        binding.recyclerView.setOnRefreshLoadLister(this);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.startLoadFirst();
    }

    /**
     * Only SubscribeTypeCommon entries count, and other entries are skipped. With three common
     * types and only the second off, the result holds just the second's id; with none off, it is
     * empty.
     */
    private List<String> offTypeIds() {
        List<String> ids = new ArrayList<>();
        for (SubscribeType.BaseSubscribeType type : typeList) {
            if (type instanceof SubscribeType.SubscribeTypeCommon && !((SubscribeType.SubscribeTypeCommon) type).getCommonItem().isStatus()) {
                ids.add(((SubscribeType.SubscribeTypeCommon) type).getCommonItem().getId());
            }
        }
        return ids;
    }

    @Override
    public void loadFirst() {
        // Reads the enterprise id from the cache on every load; "noticeType" selects the type
        // settings.
        MessageCenterApi.fetchByIds((String) Cache.get("CacheKey_USER_ENT_ID"), targetId, "noticeType", new SubscribeTypeLoadCallback(this));
    }

    @Override
    public void loadNext() {
    }
}
