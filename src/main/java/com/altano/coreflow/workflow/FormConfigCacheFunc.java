/*
 * Takes a form info JSONObject, parses the colour settings from its expend_config section and
 * stores them under the activity's colour key. It then parses the schema section and puts the
 * resulting map into both the activity's form cache bean and the shared FlowCache. The returned
 * empty string carries no data; the emission only signals that caching is done.
 */
package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.field.Schema;

import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;

/**
 * 描述: 缓存表单配置信息
 */
public class FormConfigCacheFunc implements Function {
    public final FlowBatchSubmitDetailActivity activity;

    public FormConfigCacheFunc(FlowBatchSubmitDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object formInfo) {
        JSONObject formInfoJson = (JSONObject) formInfo;
        JSONObject expendConfig = formInfoJson.getJSONObject("expend_config");
        String formColorKey = activity.getFormColorKey();
        List<ColorValue> colorValues = InfoDataUtils.parseFormColor(expendConfig);
        FormColorCache.get().add(formColorKey, colorValues);

        Map<String, Schema> schemaMap = InfoDataUtils.parseSchemaForCache(formInfoJson.getJSONObject("schema"));
        activity.formCacheBean.putSchema(schemaMap);
        // The same schema map goes to the per-activity cache and to the global FlowCache, which
        // FormValueMapper queries through getSchema.
        FlowCache.getInstance().putAllSchema(schemaMap);
        return "";
    }
}
