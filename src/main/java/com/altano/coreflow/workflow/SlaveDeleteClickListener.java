/*
 * Handles the delete button on the slave modify dialog. A fast double click is ignored. Otherwise
 * a confirmation dialog appears, and its confirm action dismisses it and builds a parameter map
 * from the activity's node and slave item. It adds the cached real handler when one is set, then
 * sends the deleteSlave request with SlaveDeleteCallback as subscriber. The cancel action only
 * dismisses the dialog.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.ResponseMapper;
import com.altano.coreflow.util.FlowAgentRealHandlerCacheUtil;
import com.galveza.flowbase.model.node.Node;
import com.galveza.view.AlertDialog;

import java.util.HashMap;

/**
 * 描述: 子表记录删除点击
 */
public class SlaveDeleteClickListener implements View.OnClickListener {
    public final FlowSlaveModifyDialogActivity activity;

    public SlaveDeleteClickListener(FlowSlaveModifyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {//删除按钮
        // Returning early keeps two quick taps from opening two confirmation dialogs.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog(activity);
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.setMessage(StringRes.deleteConfirmMessage);
        // Cancel is wired to the positive button and confirm to the negative one, so the delete
        // runs from the negative button.
        dialog.setPositiveButton(activity.getString(StringRes.cancel),
                view -> dialog.dismiss());
        dialog.setNegativeButton(activity.getString(StringRes.confirm),

                view -> {
                    dialog.dismiss();
                    // All ids are read when confirm is pressed, not when the dialog opens, so they
                    // reflect the activity's state at that moment.
                    String entId = activity.appInfo.getEntId();
                    final Node node = activity.node;
                    final String workflowId = node.workflow_id;
                    final String instanceId = node.instance_id;
                    final String nodeId = node.node_id;
                    final String slaveId = activity.slaveId;
                    final String id = activity.slaveItem.id;
                    // activity is passed twice, for both constructor parameters.
                    final SlaveDeleteCallback callBack = new SlaveDeleteCallback(activity, activity);
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("workflowId", workflowId);
                    map.put("instanceId", instanceId);
                    map.put("nodeId", nodeId);
                    map.put("slaveId", slaveId);
                    map.put("id", id);
                    final String realHandler = FlowAgentRealHandlerCacheUtil.getReal_handler();
                    // real_handler is sent only when the cache holds a non-empty value; otherwise
                    // the key is absent from the map.
                    if (!TextUtils.isEmpty(realHandler)) {
                        map.put("real_handler", realHandler);
                    }
                    // The request is wrapped by Rx.req, and its response passes through
                    // ResponseMapper before reaching SlaveDeleteCallback.
                    Rx.req(RetrofitManager.create(WorkflowApi.class).deleteSlave(entId, map), new ResponseMapper()).subscribe(callBack);
                });
    }
}
