/*
 * Builds the child-record detail from two strings: the record JSON array and the watch status. It
 * parses the first record into InfoData, derives the operation buttons and assembles an InfoNode
 * of display fields. The operate model and the node are stored on the activity instead of being
 * returned.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.functions.Function;

public class ChildDetailDataHandler implements Function<String[], String> {

    public final InfoChildDetailDialogActivity activity;

    public ChildDetailDataHandler(InfoChildDetailDialogActivity activity) {

        this.activity = activity;
    }

    @Override
    public String apply(String[] data) {
        // Only the first object of the array is read.
        JSONObject json = JSON.parseArray(data[0]).getJSONObject(0);
        InfoData detail = JSON.parseObject(json.toJSONString(), InfoData.class);
        detail.setIs_watch(data[1]);// 设置关注状态
        activity.operateModel = FormDataUtil.parseOperate(json);
        // With no type in the parsed model, it defaults to "top" with buttons built from every
        // operation of the detail; a model that already has a type keeps its own buttons.
        if (TextUtils.isEmpty(activity.operateModel.getType())) {
            activity.operateModel.setType("top");
            activity.operateModel.setIndexButton(FlowOperateUtil.getAllOperate(detail));
            FlowOperateUtil.setShowButton(activity.operateModel);
        }
        // The follow operation is applied on both paths, using the watch status set above.
        FlowOperateUtil.setFollowOperate(activity.operateModel, detail.getIs_watch());

        List<Field> fields = FormDataUtil.getFieldsForView(json, FlowCache.getInstance().getMasterTableSchemas(), activity.action);
        InfoDataUtils.setFieldFormTitle(fields, activity.formCacheBean.getBlockList());
        InfoNode node = new InfoNode();
        node.fields = fields;
        node.is_current_node = true;
        node.workflow_id = activity.appId;
        node.node_id = activity.tableId;
        activity.infoNode = node;
        // Label fields are added through activity.infoNode, so the node must be stored first.
        InfoDataUtils.addLabelField(activity.infoNode.fields, activity.blockFields, activity.tableId);
        InfoDataUtils.setRankModeForAllField(activity.infoNode.fields, activity.loadCount);
        // The empty string only passes control on; all results live on the activity.
        return "";
    }
}
