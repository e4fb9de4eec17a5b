package com.altano.coreflow.workflow;

import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class SuperEditSaveFunction implements Function<Object[], Boolean> {

	private final FlowSuperEditActivity activity;

	public SuperEditSaveFunction(FlowSuperEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public Boolean apply(Object[] o) throws ApiException {

		activity.extraText = (String) o[0];
		List<FlowNode> nextNodes = (List<FlowNode>) o[1];
		activity.nodeVersion = (String) o[2];
		activity.realHandler = (String) o[4];
		if (nextNodes != null) {
			activity.flowNodes.addAll(nextNodes);
		}
		activity.formCache.putAttachConfig((List<AttachSupportModel>) o[5]);
		if (nextNodes != null) {
			for (FlowNode node : nextNodes) {
				node.version_id = activity.nodeVersion;
				node.todoNodeId = activity.extraText;
				node.is_current_node = true;
			}
		}
		// The check covers the activity's whole node list, so nodes added earlier also satisfy it;
		// the cache is written only when it passes.
		if (activity.flowNodes.isEmpty()) {
			throw new ApiException(1007,
					activity.getString(ResourceIdTableA.emptyNodeTip));
		}
		//存储记录数据信息
		MMKV mmkv = MMKV.mmkvWithID(activity.detailListener.getCacheId());
		DetailInfo detailInfo = mmkv.decodeParcelable("detail", DetailInfo.class);
		detailInfo.setInstanceId(activity.instanceId);
		detailInfo.setNodeId(activity.extraText);
		detailInfo.setRecordIds((Map<String, String>) o[11]);
		mmkv.encode("detail",detailInfo);
		return true;
	}
}
