/*
 * Turns a fetched child record into the InfoNode shown by InfoChildDetailActivity. The input is a
 * String array: the record JSON array first, then the watch flag. It parses the first row and
 * builds the operate model, setting up default top-bar buttons when the server gives no type. It
 * sets the follow state, builds view fields from the cached master schemas and tags them with form
 * and block titles. Finally it adds label fields and the rank mode. It returns an empty string;
 * the real output is the state written onto the activity.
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

public class InfoChildDetailParseFunction implements Function {

    public final InfoChildDetailActivity activity;

    public InfoChildDetailParseFunction(InfoChildDetailActivity childDetailActivity) {
        activity = childDetailActivity;
    }

    @Override
    public Object apply(Object object) {

        String[] recordInfo = (String[]) object;
        String result = recordInfo[0];
        JSONArray jsonArray = JSON.parseArray(result);
        // Only the first row is used; an empty array makes getJSONObject(0) throw an index error.
        JSONObject rowObject = jsonArray.getJSONObject(0);
        InfoData infoData = JSON.parseObject(rowObject.toJSONString(), InfoData.class);
        infoData.setIs_watch(recordInfo[1]);

        activity.operateModel = FormDataUtil.parseOperate(rowObject);
        // An empty type means no operate layout came with the row, so every operation derived from
        // the record is placed in the top bar.
        if (TextUtils.isEmpty(activity.operateModel.getType())) {
            activity.operateModel.setType("top");
            activity.operateModel.setIndexButton(FlowOperateUtil.getAllOperate(infoData));
            FlowOperateUtil.setShowButton(activity.operateModel);
        }

        FlowOperateUtil.setFollowOperate(activity.operateModel, infoData.getIs_watch());
        List<Field> fields = FormDataUtil.getFieldsForView(rowObject, FlowCache.getInstance().getMasterTableSchemas(), activity.action);
        //给字段添加表单信息和分组信息
        InfoDataUtils.setFieldFormTitle(fields, activity.formCache.getBlockList());
        InfoNode node = new InfoNode();
        node.fields = fields;
        // is_current_node is always false and node_id takes the master table id, so this child
        // node is never the active node.
        node.is_current_node = false;
        node.workflow_id = activity.appId;
        node.node_id = activity.masterTableId;
        activity.infoNode = node;
        InfoDataUtils.addLabelField(activity.infoNode.fields, activity.blockFields, activity.masterTableId);
        // pendingFlag is set from the config rank mode by InfoChildDetailBlockFunction, so that
        // step must run before this one for the value to be current.
        InfoDataUtils.setRankModeForAllField(activity.infoNode.fields, activity.pendingFlag);
        return "";
    }
}
