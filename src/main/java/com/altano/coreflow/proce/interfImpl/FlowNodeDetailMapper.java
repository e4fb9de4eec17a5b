/*
 * Builds a four-element array from a node-detail response. Success is decided only by status 1200,
 * and on failure the exception text is picked from the response fields in a fixed order.
 */
package com.altano.coreflow.proce.interfImpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.galveza.flowbase.util.JsonUtil;

import java.util.List;

/**
 * 只会对status状态码进行判断，1200会对数据进行处理，其他抛异常，成功返回节点、附件配置、支付操作和主字段组成的数组
 */
public class FlowNodeDetailMapper implements io.reactivex.functions.Function {
    @Override
    public Object apply(Object o) throws ApiException {
        JSONObject resultJson = JSON.parseObject((String) o);
        int status = resultJson.getIntValue("status");
        if (status == 1200) {
            // The "node" object is read twice: once bound to FlowNode and once as raw JSON, from
            // which FormDataUtil.getNodeSlave fills slaves. Both reads need "node" to be present.
            FlowNode node = JSON.parseObject(resultJson.getString("node"), FlowNode.class);
            // Overwrites whatever slaves value the FlowNode binding produced.
            node.slaves = FormDataUtil.getNodeSlave(resultJson.getJSONObject("node"));
            // 解析附件组件配置
            List<AttachSupportModel> attachSupportList = FormUtil.parseAttachConfigJson(JsonUtil.toObject(resultJson.get("attachFieldsConfig")));
            JSONObject obj = resultJson.getJSONObject("node");
            Operate operatePay = null;
            // Scans master_global_button in order and keeps only the first entry whose type is
            // "pay". That entry is serialized back to text so fastjson can bind it to Operate.
            // operatePay stays null when there is no such entry.
            if (obj.containsKey("master_global_button")) {
                JSONArray arr = obj.getJSONArray("master_global_button");
                int l = arr.size();
                for (int i = 0; i < l; i++) {
                    if ("pay".equals(arr.getJSONObject(i).getString("type"))) {
                        String operateStr = arr.getJSONObject(i).toJSONString();
                        operatePay = JSON.parseObject(operateStr, Operate.class);
                        break;
                    }
                }
            }
            // Holds the main_field "field" name. It stays "" when "node" has no main_field.
            String secondHand = "";
            if (obj.containsKey("main_field")) {
                JSONObject main_field_property = obj.getJSONObject("main_field");
                secondHand = main_field_property.getString("field");
            }
            // Callers read this array by position: 0 is the FlowNode, 1 the attachment list, 2 the
            // pay Operate or null, and 3 the main field name.
            return new Object[]{node, attachSupportList, operatePay, secondHand};
        } else {
            String msg = resultJson.getString("msg");
            String error = resultJson.getString("error");
            // "error" wins over "msg". For example, {"status":500,"error":"E","msg":"M"} throws
            // "E", and with neither field present the exception has no message.
            if (!TextUtils.isEmpty(error)){
                throw new ApiException(error);
            }
            if (!TextUtils.isEmpty(msg)){
                throw new ApiException(msg);
            }
            throw new ApiException();
        }
    }
}
