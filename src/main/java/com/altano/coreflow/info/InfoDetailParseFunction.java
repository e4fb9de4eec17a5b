/*
 * Builds the InfoNode that InfoDetailActivity shows from a fetched record. The input is a String
 * array: the record JSON array, the watch flag, and optionally a JSON list of sub-app flags. It
 * parses the first row, builds the detail operate model and fills field values from the scanned QR
 * code JSON. It then adds form and block titles, creates the node, and adds label fields and the
 * rank mode. It returns an empty string; the results live on the activity.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

public class InfoDetailParseFunction implements Function {
    public final InfoDetailActivity activity;

    public InfoDetailParseFunction(InfoDetailActivity infoDetailActivity) {
        activity = infoDetailActivity;
    }

    @Override
    public Object apply(Object object) {
        String[] info = (String[]) object;
        JSONArray jsonArray = JSON.parseArray(info[0]);
        JSONObject rowObject = jsonArray.getJSONObject(0);
        InfoData infoData = JSON.parseObject(rowObject.toJSONString(), InfoData.class);
        infoData.setIs_watch(info[1]);

        activity.detailOperateModel = FormDataUtil.parseOperate(rowObject);
        // With no type from the server, every operation derived from the record is put in the top
        // bar.
        if (TextUtils.isEmpty(activity.detailOperateModel.getType())) {
            activity.detailOperateModel.setType("top");
            activity.detailOperateModel.setIndexButton(FlowOperateUtil.getAllOperate(infoData));
            FlowOperateUtil.setShowButton(activity.detailOperateModel);
        }

        FlowOperateUtil.setFollowOperate(activity.detailOperateModel, infoData.getIs_watch());
        List<Field> fields = FormDataUtil.getFieldsForView(rowObject, FlowCache.getInstance().getMasterTableSchemas(), activity.action);

        InfoDataUtils.setFieldValue(fields, activity.qrcodeFieldsJson);
        //给字段添加表单信息和分组信息
        InfoDataUtils.setFieldFormTitle(fields, activity.formCacheBean.getBlockList());
        // The third element is optional: for a two-element input such as [rows, watchFlag], flags
        // is null. A present but empty list takes the same else branch.
        List<String> flags = info.length > 2 ? JSON.parseArray(info[2], String.class) : null;
        if (flags != null && flags.size() > 0) {
            InfoNode node = new InfoNode();
            node.fields = fields;
            // The node counts as current only when action is 0.
            node.is_current_node = activity.action == 0;
            node.workflow_id = activity.appId;
            node.node_id = activity.nodeId;
            // subAppHasTodo is assigned only in this branch; otherwise it keeps InfoNode's default
            // value.
            node.subAppHasTodo = flags;
            activity.infoNode = node;
        } else {
            InfoNode node = new InfoNode();
            node.fields = fields;
            node.is_current_node = activity.action == 0;
            node.workflow_id = activity.appId;
            node.node_id = activity.nodeId;
            activity.infoNode = node;
        }
        InfoDataUtils.addLabelField(activity.infoNode.fields, activity.fieldList, activity.nodeId);
        // activity.counter serves as the rank mode applied to every field.
        InfoDataUtils.setRankModeForAllField(activity.infoNode.fields, activity.counter);

        return "";
    }
}
