package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.card.CardConfig;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.sort.InfoSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the UI-engine config of an app view (ICoreFlowService.getUIEngineConfig): its tables,
 * field schemas ("schema": table id → field id → schema), list card settings and sorts
 * ("sort": {"default": InfoSort, "list": [InfoSort, ...]}).
 */
public class UIEngineUtil {

    /**
     * The list card settings: "fieldTitleIsShow", "moreButtonShow" (1/0) and "showFieldNumber".
     * Missing settings keep the defaults.
     */
    public static CardConfig parseCardConfig(JSONObject list) {
        CardConfig config = new CardConfig();
        if (list == null) {
            return config;
        }
        if (list.containsKey("fieldTitleIsShow")) {
            config.setShowFieldTitle(list.getIntValue("fieldTitleIsShow") == 1);
        }
        if (list.containsKey("moreButtonShow")) {
            config.setShowMore(list.getIntValue("moreButtonShow") == 1);
        }
        if (list.containsKey("showFieldNumber")) {
            config.setShowFieldNumber(list.getIntValue("showFieldNumber"));
        }
        return config;
    }

    /**
     * The main tables of the view, table id → title, in config order: from "tables" (an object
     * of id → title, or an array of {"id"/"table_id", "title"}), else the tables of "schema"
     * (titled by their id).
     */
    public static Map<String, String> getFlowTable(JSONObject config) {
        Map<String, String> tables = new LinkedHashMap<>();
        if (config == null) {
            return tables;
        }
        Object raw = config.get("tables");
        if (raw instanceof JSONObject) {
            JSONObject object = (JSONObject) raw;
            for (String id : object.keySet()) {
                Object value = object.get(id);
                tables.put(id, value instanceof JSONObject ? ((JSONObject) value).getString("title") : String.valueOf(value));
            }
        } else if (raw instanceof JSONArray) {
            JSONArray array = (JSONArray) raw;
            for (int i = 0; i < array.size(); i++) {
                JSONObject table = array.getJSONObject(i);
                if (table == null) {
                    continue;
                }
                String id = TextUtils.isEmpty(table.getString("table_id")) ? table.getString("id") : table.getString("table_id");
                if (!TextUtils.isEmpty(id)) {
                    tables.put(id, table.getString("title"));
                }
            }
        }
        if (tables.isEmpty()) {
            JSONObject schema = config.getJSONObject("schema");
            if (schema != null) {
                for (String id : schema.keySet()) {
                    tables.put(id, id);
                }
            }
        }
        return tables;
    }

    /**
     * The main table of an info view: "app_info"."table_id", else the first table.
     */
    public static String getInfoTable(JSONObject config) {
        if (config == null) {
            return "";
        }
        JSONObject appInfo = JsonUtil.toObject(config.get("app_info"));
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getString("table_id"))) {
            return appInfo.getString("table_id");
        }
        Map<String, String> tables = getFlowTable(config);
        return tables.isEmpty() ? "" : tables.keySet().iterator().next();
    }

    /**
     * The schemas of one table, keyed by field id.
     */
    public static Map<String, Schema> getInfoSchema(JSONObject config, String table) {
        Map<String, Schema> schemas = new HashMap<>();
        if (config == null || config.getJSONObject("schema") == null) {
            return schemas;
        }
        JSONObject fields = JsonUtil.toObject(config.getJSONObject("schema").get(table));
        if (fields == null) {
            return schemas;
        }
        for (String fieldId : fields.keySet()) {
            JSONObject json = JsonUtil.toObject(fields.get(fieldId));
            if (json == null) {
                continue;
            }
            Schema schema = json.toJavaObject(Schema.class);
            if (TextUtils.isEmpty(schema.getId())) {
                schema.setId(fieldId);
            }
            if (TextUtils.isEmpty(schema.getBelongs())) {
                schema.setBelongs(table);
            }
            schemas.put(schema.getId(), schema);
        }
        return schemas;
    }

    /**
     * The sorts of an info view as {current InfoSort, List of InfoSort}. Without configured sorts
     * the list holds one rule, the main table by last change, newest first.
     */
    public static Object[] getDFSort(JSONObject config) {
        String table = getInfoTable(config);
        return readSorts(config, defaultSort(table, getFlowTable(config).get(table), "last_modified"));
    }

    /**
     * The sorts of a workflow view as {current InfoSort, List of InfoSort}; the list's first
     * entry is the flow's own "last modified" rule (InfoSortUtil shows that one itself).
     */
    public static Object[] getFlowSort(JSONObject config) {
        return readSorts(config, defaultSort("workflow", "workflow", "update_at"));
    }

    private static Object[] readSorts(JSONObject config, InfoSort fallback) {
        List<InfoSort> list = new ArrayList<>();
        InfoSort current = null;
        JSONObject sort = config == null ? null : JsonUtil.toObject(config.get("sort"));
        if (sort != null) {
            JSONArray array = JsonUtil.toArray(sort.get("list"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    InfoSort item = array.getObject(i, InfoSort.class);
                    if (item != null && item.getRule() != null) {
                        list.add(item);
                    }
                }
            }
            JSONObject def = JsonUtil.toObject(sort.get("default"));
            if (def != null) {
                current = def.toJavaObject(InfoSort.class);
            }
        }
        if (list.isEmpty() || !"workflow".equals(list.get(0).getRule().getTable()) && "workflow".equals(fallback.getRule().getTable())) {
            list.add(0, fallback);
        }
        if (current == null || current.getRule() == null) {
            current = list.get(0);
        }
        return new Object[]{current, list};
    }

    private static InfoSort defaultSort(String table, String tableName, String field) {
        InfoSort.Rule rule = new InfoSort.Rule();
        rule.setTable(table);
        rule.setTableName(tableName);
        rule.setField(field);
        rule.setTitle("最新修改时间");
        InfoSort sort = new InfoSort();
        sort.setRule(rule);
        sort.setType("DESC");
        return sort;
    }
}
