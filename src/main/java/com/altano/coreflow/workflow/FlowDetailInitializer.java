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

/**
 * Copies a loaded flow node and its settings into the detail activity, then writes the instance
 * and node ids into the stored detail entry.
 */
public class FlowDetailInitializer implements Function {
    public final FlowDetailActivity activity;

    public FlowDetailInitializer(FlowDetailActivity flowDetailActivity) {
        this.activity = flowDetailActivity;
    }

    @Override
    public Object apply(Object data) {
        // Expected layout: [0] FlowNode, [1] attach config list, [2] Operate or null, [3] last
        // operate key.
        Object[] data2 = (Object[]) data;
        FlowNode flowNode = (FlowNode) data2[0];
        FlowDetailActivity detail = this.activity;
        detail.instanceId = flowNode.instance_id;
        detail.nodeId = flowNode.node_id;
        detail.currentNodeIndex = flowNode.version_id;
        detail.extraParam = flowNode.node_id;
        flowNode.todoNodeId = flowNode.node_id;
        detail.flowNodes.add(flowNode);
        this.activity.formCacheBean.putAttachConfig((List) data2[1]);
        String flavor = (String) Cache.get("flavor");
        // Custom apps may replace the unwrite field value before it is cached under the form key.
        // An empty value is never cached.
        if (CustomUtil.isCustomApp(flavor, this.activity.workflowId)) {
            FlowDetailActivity detail2 = this.activity;
            detail2.unwriteField = CustomUtil.getCustomUnwriteField(flavor, detail2.workflowId, detail2.flowNodes, detail2.unwriteField);
        }
        if (!TextUtils.isEmpty(this.activity.unwriteField)) {
            FlowDetailActivity detail3 = this.activity;
            UnwriteFieldCache.get().add(detail3.getFormKey(), detail3.unwriteField);
        }
        FlowDetailActivity detail4 = this.activity;
        detail4.operate = (Operate) data2[2];
        // Operate is optional. Only a non-null one makes the operate actions available.
        if (detail4.operate != null) {
            FlowDetailActivity.setProcessed(detail4, true);
        }
        FlowDetailActivity detail5 = this.activity;
        detail5.lastOperateKey = (String) data2[3];
        detail5.operateModel = new DetailOperateModel();
        this.activity.operateModel.setType("top");
        MMKV mmkv = MMKV.mmkvWithID(this.activity.formDataListener.getStoreId());
        // A "detail" entry must already exist under the listener id. Otherwise decodeParcelable
        // yields null and setInstanceId throws.
        DetailInfo info = mmkv.decodeParcelable("detail", DetailInfo.class);
        info.setInstanceId(this.activity.instanceId);
        info.setNodeId(this.activity.extraParam);
        mmkv.encode("detail", info);
        return Boolean.valueOf(true);
    }
}
