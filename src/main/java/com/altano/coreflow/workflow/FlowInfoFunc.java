package com.altano.coreflow.workflow;

import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.field.Schema;

import java.util.Map;

import io.reactivex.functions.Function;

/**
 * Takes the flow's form config for the super-edit page: its colour rules, the sort rule of its
 * sub-tables and its schemas (kept on the page and in FlowCache). Emits "" once done.
 */
public class FlowInfoFunc implements Function {

    public final FlowSuperEditActivity activity;

    public FlowInfoFunc(FlowSuperEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        JSONObject config = (JSONObject) o;
        JSONObject expendConfig = config.getJSONObject("expend_config");
        if (expendConfig != null) {
            FormColorCache.get().add(activity.getFormColorKey(), InfoDataUtils.parseFormColor(expendConfig));
            activity.sortFields = FormDataUtil.parseSortFieldForWF(expendConfig.getJSONArray("slave_rule_field"));
        }
        Map<String, Schema> schemaMap = FlowConfigUtil.parseSchemaForCache(config.getJSONObject("schema"));
        activity.formCache.putSchema(schemaMap);
        FlowCache.getInstance().putAllSchema(schemaMap);
        return "";
    }
}
