package com.altano.coreflow.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.galveza.flowbase.model.field.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the UI-engine config of an app: its master table, the schemas of its tables and the form
 * order of the fields.
 */
public class FlowConfigUtil {

    /** Schemas not placed in any block come after every placed one. */
    private static final int UNPLACED = Integer.MAX_VALUE / 2;

    /**
     * The id of the master table: the config's "master_table" (or "masterTable"), else the
     * table marked "master" in "tables", else the first table of "schema".
     */
    public static String getMaterTableId(JSONObject config) {
        if (config == null) {
            return "";
        }
        for (String key : new String[]{"master_table", "masterTable", "main_table"}) {
            if (!TextUtils.isEmpty(config.getString(key))) {
                return config.getString(key);
            }
        }
        JSONArray tables = config.getJSONArray("tables");
        if (tables != null) {
            for (int i = 0; i < tables.size(); i++) {
                JSONObject t = tables.getJSONObject(i);
                if (t != null && "master".equals(t.getString("type"))) {
                    return t.getString("id");
                }
            }
        }
        JSONObject schema = config.getJSONObject("schema");
        if (schema != null && !schema.isEmpty()) {
            return schema.keySet().iterator().next();
        }
        return "";
    }

    public static List<Schema> parseSchema(JSONArray array) {
        List<Schema> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            Schema schema = array.getObject(i, Schema.class);
            if (schema != null) {
                list.add(schema);
            }
        }
        return list;
    }

    /** The schemas of one table of the config's "schema" object. */
    public static List<Schema> parseSchemaOfTable(JSONObject schemaConfig, String tableId) {
        if (schemaConfig == null || schemaConfig.getJSONObject(tableId) == null) {
            return new ArrayList<>();
        }
        JSONArray array = new JSONArray();
        array.addAll(schemaConfig.getJSONObject(tableId).values());
        return parseSchema(array);
    }

    public static Map<String, Schema> parseSchemaForCache(JSONObject schema) {
        return InfoDataUtils.parseSchemaForCache(schema);
    }

    public static List<InfoBlock> getInfoBlock(String formConfig, String tableId) {
        return InfoDataUtils.getInfoBlock(formConfig, null, tableId);
    }

    /** The position of each field in the form, counted over all blocks in order. */
    public static ArrayMap<String, Integer> parseFieldFormIndex(List<InfoBlock> blocks) {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        if (blocks == null) {
            return map;
        }
        int index = 0;
        for (InfoBlock block : blocks) {
            if (block.getBlockFields() == null) {
                continue;
            }
            for (InfoBlockField field : block.getBlockFields()) {
                if (!map.containsKey(field.getField())) {
                    map.put(field.getField(), index++);
                }
            }
        }
        return map;
    }

    /** Gives each schema its form position; schemas outside the blocks go last. */
    public static void setFieldFormIndex(List<Schema> schemas, Map<String, Integer> formIndex) {
        if (schemas == null || formIndex == null) {
            return;
        }
        for (Schema schema : schemas) {
            Integer index = formIndex.get(schema.getId());
            schema.setFormIndex(index == null ? UNPLACED : index);
        }
    }
}
