/*
 * Copies the positional results of the detail requests into FlowDetailActivity state, decides the
 * action type and node judge from the new nodes, and writes the instance id, node id and record
 * ids into the MMKV "detail" entry. Index 0 is the extra param, 1 the nodes, 2 the current node
 * index used as version, 3 the operate model, 4 a fallback id, 5 the attach config, 6 the pending
 * message, 7 the real handler, 8 the last operate key, 9 the node filter, 10 the handler key and
 * 11 the record ids. It returns true, or throws ApiException 1007 when there are no flow nodes.
 */
package com.altano.coreflow.workflow;

import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowStrings;
import com.altano.coreflow.cache.UnwriteFieldCache;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.util.CustomUtil;
import com.altano.coreflow.util.FlowAgentRealHandlerCacheUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.tencent.mmkv.MMKV;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class FlowDetailDataMapper implements Function {
    public final FlowDetailActivity activity;

    public FlowDetailDataMapper(FlowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object input) throws ApiException {
        Object[] results = (Object[])input;
        this.activity.extraParam = (String)results[0];
        List nodes = (List)results[1];
        this.activity.currentNodeIndex = (String)results[2];
        this.activity.operateModel = (DetailOperateModel)results[3];
        // Index 4 fills node and step ids only while they are empty, so ids already set are kept.
        if (TextUtils.isEmpty(this.activity.nodeId)) {
            this.activity.nodeId = (String)results[4];
        }

        if (TextUtils.isEmpty(this.activity.stepId)) {
            this.activity.stepId = (String)results[4];
        }

        FlowDetailActivity handlerNameTarget = this.activity;
        String emptyValue = "";
        String value;
        // Indexes 6 and 7 are checked for length and null, giving "" when absent.
        if (results.length > 6 && results[6] != null) {
            value = results[6].toString();
        } else {
            value = "";
        }

        handlerNameTarget.pendingMessage = value;
        FlowDetailActivity handlerTarget = this.activity;
        if (results.length > 7 && results[7] != null) {
            value = results[7].toString();
        } else {
            value = "";
        }

        handlerTarget.realHandler = value;
        // The handler-name slot receives pendingMessage, the value read from index 6.
        FlowAgentRealHandlerCacheUtil.setReal_handler(this.activity.realHandler);
        FlowAgentRealHandlerCacheUtil.setReal_handler_name(this.activity.pendingMessage);
        // A non-null parsed pay button config marks the activity as processed, which later swaps
        // the save button's text.
        this.activity.operate = FormDataUtil.parsePayButtonConfig(this.activity.operateModel);
        // The handler key is overwritten only when index 10 is non-null, so an earlier value
        // survives a null entry.
        if (results[10] != null) {
            this.activity.handlerKey = (String)results[10];
        }

        if (this.activity.operate != null) {
            FlowDetailActivity.setProcessed(this.activity, true);
        }
        this.activity.lastOperateKey = (String)results[8];
        if (nodes != null) {
            this.activity.flowNodes.addAll(nodes);
        }

        this.activity.formCacheBean.putAttachConfig((List)results[5]);
        // The "flavor" cache value and the workflow id decide whether a custom unwrite-field list
        // replaces the activity's and is registered under its form key; flowNodes already holds
        // the new nodes at this point.
        value = (String) Cache.get("flavor");
        if (CustomUtil.isCustomApp(value, this.activity.workflowId)) {
            this.activity.unwriteField = CustomUtil.getCustomUnwriteField(value, this.activity.workflowId, this.activity.flowNodes, this.activity.unwriteField);
            UnwriteFieldCache.get().add(this.activity.getFormKey(), this.activity.unwriteField);
        }
        Iterator iterator;
        FlowNode node;
        if (nodes != null && !this.activity.flowNodes.isEmpty()) {
            iterator = nodes.iterator();

            while(iterator.hasNext()) {
                node = (FlowNode)iterator.next();
                node.version_id = this.activity.currentNodeIndex;
                node.todoNodeId = this.activity.extraParam;
                // A current node of type "inform" sets both the has-result and node-judge flags.
                if (node.is_current_node && "inform".equals(node.nodeType)) {
                    FlowDetailActivity.setHasResult(this.activity, true);
                    FlowDetailActivity.setNodeJudge(this.activity, true);
                }
            }

            // An empty extra param also sets node judge; otherwise the action type starts at 0.
            if (TextUtils.isEmpty(this.activity.extraParam)) {
                FlowDetailActivity.setNodeJudge(this.activity, true);
            } else {
                this.activity.actionType = 0;
            }

            // Whatever set node judge, the action type becomes 2 and every new node is cleared of
            // its current-node flag.
            if (this.activity.nodeJudge) {
                this.activity.actionType = 2;
                iterator = nodes.iterator();

                while(iterator.hasNext()) {
                    node = (FlowNode)iterator.next();
                    node.is_current_node = false;
                }
            }
        }

        FlowDetailActivity filterTarget = this.activity;
        if (results.length > 9) {
            value = results[9].toString();
        } else {
            value = emptyValue;
        }

        // With fewer than ten results the node filter is "".
        filterTarget.nodeFilter = value;
        if (this.activity.flowNodes.isEmpty()) {
            throw new ApiException(1007, this.activity.getString(FlowStrings.noFlowNode));
        } else {
            // The stored DetailInfo is read, updated and written back, so its other fields are
            // kept.
            MMKV mmkv = MMKV.mmkvWithID(this.activity.formDataListener.getCacheId());
            DetailInfo info = mmkv.decodeParcelable("detail", DetailInfo.class);
            info.setInstanceId(this.activity.instanceId);
            info.setNodeId(this.activity.extraParam);
            info.setRecordIds((Map)results[11]);
            mmkv.encode("detail", info);
            return true;
        }
    }
}
