/*
 * Shows the result of one duplicate-check request for a record. onCreate binds the adapter to the
 * items list first, then reads the ids from the launching intent and sends them in the background.
 * The reply is unwrapped, parsed into CheckRepeatData and handed back on the main thread. Success
 * replaces the list contents and shows the empty view when nothing came back; failure shows the
 * server message as a toast and the empty view.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.adapter.RepeatDataAdapter;
import com.altano.coreflow.workflow.model.CheckRepeatData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the records that look like a given record (duplicate check), most similar first, with
 * their similarity score and the repeated text highlighted. Given entId, appId, recordId and, for
 * information apps, tableId.
 */
public class CheckRepeatActivity extends BaseActivity {

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public final List<CheckRepeatData.RepeatData> items = new ArrayList<>();
    public RepeatDataAdapter adapter;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coreflow_check_repeat, getString(R.string.check_repeat_title));
        RecyclerView list = findViewById(R.id.check_repeat_list);
        emptyView = findViewById(R.id.check_repeat_empty);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RepeatDataAdapter(this, items);
        list.setAdapter(adapter);

        Intent intent = getIntent();
        // entId goes to the API call as its own argument, not inside the params map.
        String entId = intent.getStringExtra("entId");
        Map<String, String> params = new HashMap<>();
        params.put("appId", intent.getStringExtra("appId"));
        params.put("recordId", intent.getStringExtra("recordId"));
        String tableId = intent.getStringExtra("tableId");
        // tableId is sent only when the extra is present and non-empty; otherwise the key is left
        // out.
        if (!TextUtils.isEmpty(tableId)) {
            params.put("tableId", tableId);
        }
        // Both onSuccess and onFail call hideProgress.
        showProgress();
        // The map step unwraps the reply with FlowRequestApi.result before parsing, and observeOn
        // moves the callbacks to the main thread so they may touch views.
        Rx.reqInBack(RetrofitManager.create(WorkflowApi.class).checkDuplicate(entId, params))
                .map(json -> JSON.parseObject(FlowRequestApi.result(json), CheckRepeatData.class))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<CheckRepeatData>() {
                    @Override
                    public void onSuccess(CheckRepeatData data) {
                        hideProgress();
                        // Clearing first means a null reply or null data leaves an empty list, not
                        // stale rows.
                        items.clear();
                        if (data != null && data.getData() != null) {
                            items.addAll(data.getData());
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        hideProgress();
                        ToastUtil.getInstance().showShortToast(e.message);
                        // The empty view is shown on failure whatever the list holds.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
    }
}
