/*
 * Carries out the add option picked in SlaveAddDialog for an InfoSlaveView. Type 1 opens the child
 * detail. Type 2 starts InfoSlaveImportActivity and routes its result back through
 * SlaveImportResultCallback. Type 3 asks the server to create records for the sub-app, and
 * SlaveAddCallback then closes the progress and refreshes the view. Other types do nothing. Types
 * 2 and 3 cast the view's context to EntIdProvider, so the hosting context must implement it.
 */
package com.altano.coreflow.info.view;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.SlaveAddModel;
import com.altano.coreflow.info.InfoSlaveImportActivity;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.SlaveAddResultMapper;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.view.SlaveAddDialog;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.wkjack.rxresultx.RxResult;

import java.util.HashMap;
import java.util.List;

public class SlaveAddListener implements SlaveAddDialog.OnSlaveAddListener {
    public final InfoSlaveView slaveView;

    public SlaveAddListener(InfoSlaveView slaveView) {
        this.slaveView = slaveView;
    }

    @Override
    public void onSlaveAdd(SlaveAddModel slaveAddModel) {
        switch (slaveAddModel.getType()) {
            case 1:
                slaveView.openChildDetail();
                break;
            case 2: {
                Context context = slaveView.getContext();
                MainAppInfo info = new MainAppInfo();
                info.setEntId(((EntIdProvider) context).getEntId());
                info.setAppType("information");
                info.setAppId(slaveView.node.workflow_id);
                // The main node's fields are handed over through the static TempCache.obj, not as
                // an intent extra.
                TempCache.obj = slaveView.node.fields;
                Intent intent = new Intent(context, InfoSlaveImportActivity.class);
                intent.putExtra("mainInfo", info);
                intent.putExtra("masterTableId", slaveView.node.node_id);
                intent.putExtra("masterRecordId", slaveView.node.instance_id);
                intent.putExtra("slave", FormUtil.copySlave(slaveView.slave));
                RxResult.in(slaveView.activity).start(intent, new SlaveImportResultCallback(slaveView));
                break;
            }
            case 3: {
                String entId = ((EntIdProvider) slaveView.getContext()).getEntId();
                // SlaveAddCallback closes the progress opened here on both success and failure.
                slaveView.activity.showProgress(false);
                Node node = slaveView.node;
                String workflowId = node.workflow_id;
                String nodeId = node.node_id;
                String instanceId = node.instance_id;
                String datasourceTable = slaveView.datasourceTable;
                int addCount = slaveView.addCount;
                String tableId = slaveView.tableId;
                String childAppId = slaveView.slave.childAppId;
                List<Field> fields = node.fields;
                SlaveAddCallback callback = new SlaveAddCallback(slaveView);
                HashMap<String, String> params = new HashMap<>();
                params.put("appId", workflowId);
                params.put("appType", "dataflow");
                params.put("masterTableId", nodeId);
                params.put("masterRecordId", instanceId);
                // instanceId is sent as an empty string, while the master record goes as
                // masterTableId and masterRecordId.
                params.put("instanceId", "");
                params.put("datasourceTable", datasourceTable);
                // count is the view's addCount as text, e.g. 3 becomes "3".
                params.put("count", String.valueOf(addCount));
                params.put("type", "subapp");
                params.put("tableId", tableId);
                params.put("subAppId", childAppId);
                // 主表中非系统字段的当前值
                JSONObject masterMap = new JSONObject();
                // Null or empty fields leave master_map as {}. Otherwise each non-system field
                // adds its schema id mapped to its value, e.g. one text field plus one system
                // field yields a single entry. getSchema() must be non-null for every field.
                if (fields != null && fields.size() > 0) {
                    for (Field field : fields) {
                        if ("system".equals(field.getSchema().getType())) {
                            continue;
                        }
                        masterMap.put(field.getSchema().getId(), FieldUtil.getFieldValue(field));
                    }
                }
                params.put("master_map", masterMap.toJSONString());
                // SlaveAddResultMapper turns the reply into the Object[] that SlaveAddCallback
                // reads.
                Rx.req(RetrofitManager.create(AppConfigApi.class).createSlaveRecord(entId, params), new SlaveAddResultMapper()).subscribe(callback);
                break;
            }
        }
    }
}
