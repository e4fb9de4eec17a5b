/*
 * Applies the form config JSON to InfoDetailActivity. It caches the form's colour values under the
 * activity's colour key. It stores the word templates as JSON in the MMKV store named by the
 * detail listener's store id. It writes the primary key field, master table id, scan-code
 * operations, slave list and pay button config onto the activity, then parses the schema base data
 * for that table. It returns an empty string; callers rely on the side effects.
 */
package com.altano.coreflow.info;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.util.JsonUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

/**
     * 请求表单配置
     */
    public class InfoDetailConfigFunction implements Function {
        public final InfoDetailActivity activity;

        public InfoDetailConfigFunction(InfoDetailActivity infoDetailActivity) {
            this.activity = infoDetailActivity;
        }

        @Override
        public Object apply(Object object) {
            JSONObject configResult = (JSONObject) object;
            JSONObject expandObject = configResult.getJSONObject("expend_config");
            //根据表单id,表单的色值
            List<ColorValue> colorValues = InfoDataUtils.parseFormColor(expandObject);
            FormColorCache.get().add(activity.getFormColorKey(), colorValues);
            //word模版
            List wordTemplates = new ArrayList<>();
            JSONObject documentObject = configResult.getJSONObject("documents");
            // With no documents object or no "word" key the list stays empty, and "[]" is still
            // written below, replacing any templates stored earlier under this key.
            if (documentObject != null && documentObject.containsKey("word")) {
                wordTemplates.addAll(JsonUtil.jsonToList(documentObject.getString("word")));
            }

            String json = JSON.toJSONString(wordTemplates);
            MMKV mmkv = MMKV.mmkvWithID(activity.detailListener.getStoreId());
            mmkv.encode("wordTemplate", json);
            //通用表单的主键,通用表单的主键字段的id值
            activity.primaryKeyFieldId = FormDataUtil.getKeyColnum(expandObject);
            activity.nodeId = FlowConfigUtil.getMaterTableId(configResult);
            activity.operateList = FormDataUtil.parseScanCodeOperate(configResult);
            activity.formCacheBean.setSlaveList(FormDataUtil.parseSlaveListForDF(configResult));
            if (configResult.containsKey("master_global_button")) {
                activity.showOperate = FormDataUtil.parsePayButtonConfig(configResult);
                if (activity.showOperate != null) {
                    // The refresh is marked pending only when a master_global_button entry exists
                    // and parses to a non-null config.
                    InfoDetailActivity.setRefreshPending(activity, true);
                }
            }

            // pendingTip receives the same value as primaryKeyFieldId.
            activity.pendingTip = activity.primaryKeyFieldId;

            JSONObject schemaObject = configResult.getJSONObject("schema");
            // nodeId is passed here, so it must be assigned above before this call.
            FormDataUtil.parseBaseData(schemaObject, activity.nodeId);
            return "";
        }
    }
