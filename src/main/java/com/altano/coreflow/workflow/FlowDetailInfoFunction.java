/*
 * Unpacks the form configuration JSON for the flow detail screen and stores each part where the
 * screen reads it: the title on the activity, word templates in an MMKV store, form colors in
 * FormColorCache, slave sort rules on the activity, and the schema in both the activity's form
 * cache and FlowCache. It then sets the loading state and emits an empty string, so subscribers
 * only learn that the step finished.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.info.model.InfoAppInstructionBean;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.JsonUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

public class FlowDetailInfoFunction implements Function {

    public final FlowDetailActivity activity;

    public FlowDetailInfoFunction(FlowDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public Object apply(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        // app_info is itself a JSON string and is parsed a second time into the instruction bean.
        InfoAppInstructionBean instruction = JSON.parseObject(jsonObject.getString("app_info"), InfoAppInstructionBean.class);
        activity.titleHtml = instruction.getTitle();
        List templates = new ArrayList<>();

        JSONObject documents = jsonObject.getJSONObject("documents");
        if (documents != null && documents.containsKey("word")) {
            templates.addAll(JsonUtil.jsonToList(documents.getString("word")));
        }
        // The list is always written, as "[]" when there are no word templates, so a value stored
        // earlier under this key is replaced.
        MMKV.mmkvWithID(activity.formDataListener.getMmkvId()).encode("wordTemplate", JSON.toJSONString(templates));


        JSONObject expendConfig = jsonObject.getJSONObject("expend_config");
        String formColorKey = activity.getFormColorKey();
        List<ColorValue> colorValues = InfoDataUtils.parseFormColor(expendConfig);
        //保存表单颜色配置到缓存
        FormColorCache.get().add(formColorKey, colorValues);
        // 子表排序规则
        JSONArray jsonArray = expendConfig.getJSONArray("slave_rule_field");
        activity.sortFields = FormDataUtil.parseSortFieldForWF(jsonArray);
        //保存 schema
        Map<String, Schema> schemaMap = FlowConfigUtil.parseSchemaForCache(jsonObject.getJSONObject("schema"));
        activity.formCacheBean.putSchema(schemaMap);
        //保存 schema 到 FlowCache
        FlowCache.getInstance().putAllSchema(schemaMap);
        // Loading is on when nextWork is absent or exactly "on"; for example nextWork "off" sets
        // it to false.
        FlowDetailActivity.setLoading(activity,!jsonObject.containsKey("nextWork") || "on".equals(jsonObject.getString("nextWork")));

        return "";
    }
}
