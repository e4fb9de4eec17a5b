/*
 * Takes the next node from slot 0 and the attachment config from slot 1. It makes that node the
 * child detail activity's current instance and node, adds it to the activity's node list, resets
 * the operate model to type "top", and writes the instance and node ids into the cached MMKV
 * detail record.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.tencent.mmkv.MMKV;

import java.util.List;

import io.reactivex.functions.Function;

public class ChildDetailSaveFunction implements Function<Object[], Boolean> {
  private final FlowChildDetailActivity activity;

  public ChildDetailSaveFunction(FlowChildDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public Boolean apply(Object[] o){

    FlowNode node = (FlowNode) o[0];
    final String instanceId       = node.instance_id;
    final String nextNodeId       = node.node_id;
    activity.mInstanceId     = instanceId;
    activity.mNodeId         = nextNodeId;
    activity.mNodeVersion=node.version_id;
    // extraInfo also holds the node id; the cached record's node id is read from it below.
    activity.extraInfo     = nextNodeId;

    node.todoNodeId = nextNodeId;
    activity.mFlowNodes.add(node);
    activity.mFormCacheBean.putAttachConfig((List<AttachSupportModel>) o[1]);
    activity.detailOperateModel = new DetailOperateModel();
    activity.detailOperateModel.setType("top");
    MMKV mmkv = MMKV.mmkvWithID(activity.mDetailListener.getCacheId());
    DetailInfo detailInfo = mmkv.decodeParcelable("detail", DetailInfo.class);
    detailInfo.setInstanceId(activity.mInstanceId);
    detailInfo.setNodeId(activity.extraInfo);
    mmkv.encode("detail",detailInfo);
    return true;
  }
}
