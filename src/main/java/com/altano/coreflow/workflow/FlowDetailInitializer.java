/*
 * Copies a combined result array into a FlowDetailActivity and then returns true. The array holds,
 * in order, the flow node, the attach config list, the operate (which may be null) and the
 * last-operate key. apply sets the activity's ids and flags from these entries. It caches the
 * unwrite fields when they are not empty. It then rewrites the instance and node ids of the
 * DetailInfo kept in the MMKV store named by the form data listener's store id.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.altano.coreflow.cache.UnwriteFieldCache;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.util.CustomUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.Operate;
import com.tencent.mmkv.MMKV;

import java.util.List;

import io.reactivex.functions.Function;

public class FlowDetailInitializer implements Function {
    public final FlowDetailActivity activity;

    public FlowDetailInitializer(FlowDetailActivity flowDetailActivity) {
        this.activity = flowDetailActivity;
    }

    @Override
    public Object apply(Object data) {
        Object[] results = (Object[]) data;
        FlowNode flowNode = (FlowNode) results[0];
        FlowDetailActivity detail = this.activity;
        detail.instanceId = flowNode.instance_id;
        detail.nodeId = flowNode.node_id;
        detail.currentNodeIndex = flowNode.version_id;
        detail.extraParam = flowNode.node_id;
        flowNode.todoNodeId = flowNode.node_id;
        detail.flowNodes.add(flowNode);
        this.activity.formCacheBean.putAttachConfig((List) results[1]);
        String flavor = (String) Cache.get("flavor");
        if (CustomUtil.isCustomApp(flavor, this.activity.workflowId)) {
            // For a custom app this may replace unwriteField. The emptiness check below sees the
            // replaced value.
            detail.unwriteField = CustomUtil.getCustomUnwriteField(flavor, detail.workflowId, detail.flowNodes, detail.unwriteField);
        }
        if (!TextUtils.isEmpty(this.activity.unwriteField)) {
            UnwriteFieldCache.get().add(detail.getFormKey(), detail.unwriteField);
        }
        detail.operate = (Operate) results[2];
        // isProcessed is set only when an operate is present. FlowSubmitCallback reads this flag
        // to choose the payment path after a submit.
        if (detail.operate != null) {
            FlowDetailActivity.setProcessed(detail, true);
        }
        detail.lastOperateKey = (String) results[3];
        detail.operateModel = new DetailOperateModel();
        // The type is set on the model created on the line above, so any earlier type is
        // discarded.
        this.activity.operateModel.setType("top");
        MMKV mmkv = MMKV.mmkvWithID(this.activity.formDataListener.getStoreId());
        // The stored DetailInfo is read and patched with the new instance id and node id
        // (extraParam, which equals node_id). It is then written back under the same "detail" key.
        DetailInfo info = mmkv.decodeParcelable("detail", DetailInfo.class);
        info.setInstanceId(this.activity.instanceId);
        info.setNodeId(this.activity.extraParam);
        mmkv.encode("detail", info);
        return Boolean.valueOf(true);
    }
}
