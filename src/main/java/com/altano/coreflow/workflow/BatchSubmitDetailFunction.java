/*
 * Unpacks a positional result array for the batch-submit screen and stores the node version and
 * attachment config on the activity. It updates the cached detail record in MMKV with the
 * instance, node and record ids. It then collects, as selected, the next nodes whose id matches
 * the activity's node id. An empty next-node list fails the chain with an ApiException.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class BatchSubmitDetailFunction implements Function<Object[], Boolean> {
    private final FlowBatchSubmitDetailActivity activity;

    public BatchSubmitDetailFunction(FlowBatchSubmitDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Boolean apply(Object[] o) throws ApiException {

        // Slots read here: 0 is the current node id, 1 the next nodes, 2 the version, 5 the attach
        // config and 11 the record ids; the other slots are ignored.
        final String currentNodeId = (String) o[0];
        final List<FlowNode> nextNodes = (List<FlowNode>) o[1];
        activity.nodeVersion = (String) o[2];

        activity.formCacheBean.putAttachConfig((List<AttachSupportModel>) o[5]);
        //存储记录数据信息
        MMKV mmkv = MMKV.mmkvWithID(activity.detailListener.getCacheId());
        // decodeParcelable returns null when nothing is stored under "detail", so the record must
        // already be in the cache before this step runs.
        DetailInfo detailInfo = mmkv.decodeParcelable("detail", DetailInfo.class);
        detailInfo.setInstanceId(activity.instanceId);
        detailInfo.setNodeId(currentNodeId);
        detailInfo.setRecordIds((Map<String, String>) o[11]);
        mmkv.encode("detail", detailInfo);

        for (FlowNode node : nextNodes) {
            if (activity.nodeId.equals(node.node_id)) {
                node.version_id = activity.nodeVersion;
                node.todoNodeId = currentNodeId;
                activity.selectedNodes.add(node);
            }
        }

        // The empty check comes after the cache write and the loop, so those changes remain even
        // when the chain fails.
        if (CollectionUtil.isEmpty(nextNodes)) {
            throw new ApiException(1007,
                    activity.getString(ResourceIdTableA.emptyNodeTip));
        }
        return true;
    }
}
