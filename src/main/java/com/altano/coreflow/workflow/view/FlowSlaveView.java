/*
 * Shows one sub-table inside a workflow node and launches the pages that edit it. refreshItems
 * asks the server for the first 15 rows (linked records for associate tables), keeps at most five
 * in slave.slaveItems and renders them, and for ordinary tables also sets the add flag and the
 * batch button from the response. The add, operate and batch actions start child activities
 * through RxResult, and each calls notifySlaveChanged when its page returns RESULT_OK. The view
 * casts its Context to EntIdProvider, FormCacheKey and FormColorKey, and hands node and slave to
 * the operate and batch pages through the shared TempCache.obj slot, replaced on each launch.
 */
package com.altano.coreflow.workflow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ParcelHelper;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.FlowBatchSlaveOperationActivity;
import com.altano.coreflow.workflow.FlowSearchSlaveItemActivity;
import com.altano.coreflow.workflow.FlowSlaveNewActivity;
import com.altano.coreflow.workflow.core.view.SlaveItemView;
import com.altano.coreflow.workflow.core.view.SlaveView;
import com.altano.coreflow.workflow.view.slaveitem.FlowAssociateAppItemView;
import com.altano.coreflow.workflow.view.slaveitem.FlowSlaveItemView;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A sub-table of a workflow node: its first rows (at most 5; the operate button opens the whole
 * list), adding a row, and the batch operations the server offers for it. Associated-app tables
 * list the linked records instead of rows.
 */
public class FlowSlaveView extends SlaveView {

    /** Rows shown in the node; more are reached through the full list. */
    private static final int SHOWN_ROWS = 5;

    public FlowSlaveView(Context context) {
        super(context);
    }

    @Override
    public SlaveItemView createItemView(Activity activity) {
        // Associate tables get item views for linked records; every other slaveType gets the
        // ordinary row view.
        if ("associate".equals(slave.slaveType)) {
            return new FlowAssociateAppItemView(activity);
        }
        return new FlowSlaveItemView(activity);
    }

    @Override
    public void refreshItems() {
        // Without a bound slave and node there is nothing to request.
        if (slave == null || node == null) {
            return;
        }
        String entId = ((EntIdProvider) getContext()).getEntId();
        if ("associate".equals(slave.slaveType)) {
            // Asks for offset 0 and count 15 of linked records; the list at result[1] is shown,
            // and this path sets neither the add flag nor the batch button.
            FlowRequestApi.getAssociateAppList(entId, "workflow", node.workflow_id, node.instance_id, node.node_id,
                    slave.slaveId, "", slave.childAppId, slave.childType, "", 0, 15)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AyResponseCallback<Object[]>() {
                        @Override
                        public void onSuccess(Object[] result) {
                            showRows((List<SlaveItem>) result[1]);
                        }
                    });
            // Keeps associate tables away from the ordinary sub-table request below.
            return;
        }
        // Same first page of 15, passed as the strings "0" and "15", together with the slave's
        // sort field and the node's fields.
        FlowRequestApi.getSlaveList(entId, node.node_id, "0", "15", slave.slaveId, node.instance_id, node.workflow_id, "",
                slave.slaveName, slave.slave_key, slave.getSortField(), node.fields, new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // [0] total, [1] rows, [2] functions offered (ADD), [3] batch operations.
                        Object[] result = (Object[]) o;
                        List<SlaveItem> rows = (List<SlaveItem>) result[1];
                        showRows(rows);
                        // The length checks let a response carry only total and rows; the rows at
                        // index 1 are always read.
                        JSONArray functions = result.length > 2 ? (JSONArray) result[2] : null;
                        if (functions != null) {
                            for (int i = 0; i < functions.size(); i++) {
                                JSONObject function = functions.getJSONObject(i);
                                // Any function of type ADD marks the node as allowing additions
                                // and refreshes the add button; this view only ever sets the flag
                                // to true.
                                if ("ADD".equals(function.getString("type"))) {
                                    node.is_slave_add = true;
                                    refreshSlaveAddButton();
                                }
                            }
                        }
                        JSONArray batch = result.length > 3 ? (JSONArray) result[3] : null;
                        // The batch button shows only when the server lists at least one operation
                        // and the fetched page has rows; e.g. 3 operations with 0 rows hides it.
                        setSlaveBatchOperationShow(batch != null && batch.size() > 0 && !rows.isEmpty());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtil.getInstance().showShortToast(e.message);
                    }
                });
    }

    private void showRows(List<SlaveItem> rows) {
        // Of up to 15 fetched rows, 6 or more show the operate button and keep the first 5; 5 or
        // fewer hide it and keep them all. subList keeps a view backed by the fetched list.
        if (rows.size() > SHOWN_ROWS) {
            showOperateButton();
            slave.slaveItems = rows.subList(0, SHOWN_ROWS);
        } else {
            hideOperateButton();
            slave.slaveItems = rows;
        }
        renderItems();
    }

    @Override
    public void onAddAction(View view) {
        Intent intent = new Intent(getContext(), FlowSlaveNewActivity.class);
        intent.putExtra("formCacheKey", ((FormCacheKey) getContext()).getFormCacheKey());
        intent.putExtra("mainAppInfo", mainAppInfo());
        intent.putExtra("slaveName", slave.slaveName);
        intent.putExtra("slaveId", slave.slaveId);
        // The node goes into the intent as a FormUtil.copyNode copy.
        intent.putExtra("node", FormUtil.copyNode(node));
        DetailInfo detail = slaveDetail();
        // The copied detail gets record id "-1" under this sub-table's id before it is sent.
        detail.putRecordId(slave.slaveId, "-1");
        intent.putExtra("slaveDetail", detail);
        RxResult.in(activity).start(intent, this::onChildResult);
    }

    @Override
    public void onOperateAction() {
        // TempCache.obj is a single shared slot, so a later launch replaces the node and slave put
        // here.
        TempCache.obj = new Object[]{node, slave};
        Intent intent = new Intent(getContext(), FlowSearchSlaveItemActivity.class);
        intent.putExtra("mainAppInfo", mainAppInfo());
        intent.putExtra("type", "workflow");
        intent.putExtra("formCacheKey", ((FormCacheKey) getContext()).getFormCacheKey());
        intent.putExtra("slaveDetail", slaveDetail());
        RxResult.in(activity).start(intent, this::onChildResult);
    }

    @Override
    public void onBatchAction(View view) {
        // Batch work needs shown rows: a missing or empty list toasts slave_batch_empty and
        // launches nothing.
        if (slave.slaveItems == null || slave.slaveItems.isEmpty()) {
            ToastUtil.getInstance().showShortToast(getContext().getString(R.string.slave_batch_empty));
            return;
        }
        TempCache.obj = new Object[]{node, slave};
        Intent intent = new Intent(getContext(), FlowBatchSlaveOperationActivity.class);
        intent.putExtra("mainAppInfo", mainAppInfo());
        intent.putExtra("type", "workflow");
        intent.putExtra("formCacheKey", ((FormCacheKey) getContext()).getFormCacheKey());
        intent.putExtra("appId", node.workflow_id);
        RxResult.in(activity).start(intent, this::onChildResult);
    }

    private void onChildResult(RxResultInfo result) {
        // A null or cancelled result leaves the sub-table as it is.
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            notifySlaveChanged();
        }
    }

    /**
     * Built fresh on each call from the hosting context's colour key and ent id.
     */
    private MainAppInfo mainAppInfo() {
        MainAppInfo info = new MainAppInfo();
        info.setFormColorKey(((FormColorKey) getContext()).getFormColorKey());
        info.setEntId(((EntIdProvider) getContext()).getEntId());
        return info;
    }

    /** The record's detail (stored by the page under "detail"), pointed at this sub-table. */
    private DetailInfo slaveDetail() {
        // Reads the DetailInfo stored under "detail" in the MMKV instance named by the detail
        // listener's cache id, passes it through ParcelHelper.copy, then points the result at this
        // sub-table.
        DetailInfo detail = (DetailInfo) ParcelHelper.copy(MMKV.mmkvWithID(appDetailListener.getCacheId())
                .decodeParcelable("detail", DetailInfo.class));
        detail.setSlaveId(slave.slaveId);
        return detail;
    }
}
