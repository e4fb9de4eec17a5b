package com.altano.coreflow.workflow;

import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.tencent.mmkv.MMKV;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Input: [0] is the next FlowNode and [1] its attach config. Makes that node the activity's
 * current node and records it in the cached detail entry.
 */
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
    activity.instanceId     = instanceId;
    activity.nodeId         = nextNodeId;
    activity.nodeVersion=node.version_id;
    activity.extraParam     = nextNodeId;

    node.todoNodeId = nextNodeId;
    activity.flowNodes.add(node);
    activity.formCacheBean.putAttachConfig((List<AttachSupportModel>) o[1]);
    activity.detailOperateModel = new DetailOperateModel();
    activity.detailOperateModel.setType("top");
    MMKV mmkv = MMKV.mmkvWithID(activity.detailListener.getCacheId());
    // Requires a stored "detail" entry, because decodeParcelable yields null otherwise.
    DetailInfo detailInfo = mmkv.decodeParcelable("detail", DetailInfo.class);
    detailInfo.setInstanceId(activity.instanceId);
    detailInfo.setNodeId(activity.extraParam);
    mmkv.encode("detail",detailInfo);
    return true;
  }
}
