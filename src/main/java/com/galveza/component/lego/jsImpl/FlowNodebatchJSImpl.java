/*
 * Handles the JS flowNodeBatch call by opening FlowBatchSubmitDetailActivity for a batch of
 * workflow records on one node. The flow data list is parsed from JSON and written into a fresh
 * MMKV instance. The id of that instance goes to the activity as cacheKey, so the list travels
 * through MMKV and not through the intent. JS is answered with success "1" or "0" from the
 * activity's result code.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.workflow.FlowBatchSubmitDetailActivity;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.flowbase.model.FlowData;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;

import java.util.List;

import org.json.JSONObject;

@Deprecated
public class FlowNodebatchJSImpl extends JsTemplateAbsImpl {

    public static void execute(Context context, JSONObject data, Object callback) {
        try {
            String entId = data.optString("entId");
            String appId = data.optString("appId");
            String nodeId = data.optString("nodeId");
            String flowDatas = data.optString("flowDatas");
            List<FlowData> list = JSON.parseArray(flowDatas, FlowData.class);

            // The id carries the current time in milliseconds, so each call normally writes to its
            // own MMKV instance.
            String key = "flowBatch" + System.currentTimeMillis();
            MMKV mmkv = MMKV.mmkvWithID(key);

            if (!CollectionUtil.isEmpty(list)) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // Entries are stored under select0, select1 and so on, in list order. An empty
                    // list writes none, and the activity still opens.
                    mmkv.encode("select" + i, list.get(i));
                }
            }

            Intent intent = new Intent(context, FlowBatchSubmitDetailActivity.class);
            intent.putExtra("title", AppResourceUtils.getResourceString(context, R.string.qy_lego_node_batch_handle));
            intent.putExtra("entId", entId);
            intent.putExtra("appId", appId);
            intent.putExtra("nodeId", nodeId);
            intent.putExtra("cacheKey", key);
            RxResult.in((FragmentActivity) context).start(intent, info -> {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("success", info.getResultCode() == Activity.RESULT_OK ? "1" : "0");
                callBack2JS(callback, jsonObject);
            });
        } catch (Exception e) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("success", 0);
            callBack2JS(callback, jsonObject);
        }

    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "flowNodeBatch";
    }
}
