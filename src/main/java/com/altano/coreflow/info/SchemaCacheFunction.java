/*
 * Reads the app config for InfoHistoryActivity. It stores the master table id and merges the
 * parsed "schema" object into the activity's schemaMap.
 */
package com.altano.coreflow.info;

import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.util.FlowConfigUtil;

import io.reactivex.functions.Function;

/**
 * 数据字典转换
 */
public class SchemaCacheFunction implements Function {
    public final InfoHistoryActivity activity;

    public SchemaCacheFunction(InfoHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        JSONObject config = (JSONObject) o;

        activity.tableId = FlowConfigUtil.getMaterTableId(config);

        // putAll overwrites any entries whose keys already exist.
        activity.schemaMap.putAll(FlowConfigUtil.parseSchemaForCache(config.getJSONObject("schema")));

        return "";
    }
}
