/*
 * Unpacks a positional array of child-detail results into FlowChildDetailActivity fields, then
 * writes the instance id, node id and record ids into the MMKV "detail" entry. Index 0 is the
 * extra info, 1 the node list, 2 the node version, 3 the operate model, 4 a fallback id, 5 the
 * attach config, 9 an optional replacement extra info and 11 a record id map. It returns true to
 * the Rx chain, or throws ApiException code 1007 when the activity ends up with no flow nodes.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.node.Node;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class ChildDetailDataMapper implements Function {
    public final FlowChildDetailActivity activity;

    public ChildDetailDataMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object input) throws ApiException {
        Object[] results = (Object[])input;
        this.activity.extraInfo = (String)results[0];

        List nodes = (List)results[1];
        this.activity.mNodeVersion = (String)results[2];
        this.activity.detailOperateModel = (DetailOperateModel)results[3];
        // Index 4 fills node and step ids only while they are still empty, so ids already set on
        // the activity are kept; one value feeds both.
        if (TextUtils.isEmpty(this.activity.mNodeId)) {
            this.activity.mNodeId = (String)results[4];
        }

        if (TextUtils.isEmpty(this.activity.mStepId)) {
            this.activity.mStepId = (String)results[4];
        }

        this.activity.mFormCacheBean.putAttachConfig((List)results[5]);
        // New nodes are appended to the activity's list rather than replacing it.
        if (nodes != null) {
            this.activity.mFlowNodes.addAll(nodes);
        }

        if (!this.activity.mFlowNodes.isEmpty()) {
            Iterator iterator = nodes.iterator();

            while(iterator.hasNext()) {
                Node node = (FlowNode)iterator.next();
                node.version_id = this.activity.mNodeVersion;
                node.todoNodeId = this.activity.extraInfo;
            }
        }

        // mAction is 2 when there is no extra info and 0 otherwise, judged on the index-0 value.
        if (TextUtils.isEmpty(this.activity.extraInfo)) {
            this.activity.mAction = 2;
        } else {
            this.activity.mAction = 0;
        }

        if (this.activity.mFlowNodes.isEmpty()) {
            throw new ApiException(1007, this.activity.getString(FlowStrings.noFlowNode));
        } else {
            FlowChildDetailActivity target = this.activity;
            String extraInfo = "";
            if (results.length > 9) {
                extraInfo = results[9].toString();
            }

            // extraInfo is replaced only after the nodes and mAction have used the index-0 value;
            // with fewer than ten results it becomes "".
            target.extraInfo = extraInfo;
            MMKV mmkv = MMKV.mmkvWithID(this.activity.mDetailListener.getCacheId());
            // The stored DetailInfo is read, updated and written back under the listener's cache
            // id, so its other fields are kept.
            DetailInfo info = mmkv.decodeParcelable("detail", DetailInfo.class);
            info.setInstanceId(this.activity.mInstanceId);
            info.setNodeId(this.activity.extraInfo);
            info.setRecordIds((Map)results[11]);
            mmkv.encode("detail", info);
            return true;
        }
    }
}
