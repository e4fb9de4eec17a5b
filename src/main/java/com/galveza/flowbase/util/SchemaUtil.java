package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.field.metadata.TextMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a field's schema: its decoded metadata and its datasource settings. A datasource field
 * has a "datasource" ("tableId_fieldId" of the source); its metadata lists the fields filled from
 * the picked record (relationMapFields) and the fields cleared when it changes
 * (relationControlFields).
 */
public class SchemaUtil {

    /**
     * The schema of a field from its JSON; null when it cannot be parsed.
     */
    public static Schema parseSchema(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, Schema.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The metadata with the settings all types share; never null (empty metadata gives defaults).
     */
    public static MetaDataMode getMetaDataModel(Schema schema) {
        MetaDataMode mode = getMetaDataModel(schema, MetaDataMode.class);
        return mode == null ? new MetaDataMode() : mode;
    }

    /**
     * The metadata decoded as the type's own mode class; null when the schema has no metadata or
     * it cannot be parsed.
     */
    public static <T> T getMetaDataModel(Schema schema, Class<T> clazz) {
        if (schema == null || TextUtils.isEmpty(schema.getMetadata())) {
            return null;
        }
        try {
            return JSON.parseObject(schema.getMetadata(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isDatasource(Schema schema) {
        return schema != null && !TextUtils.isEmpty(schema.getDatasource());
    }

    /**
     * A datasource field picking several records (callType "multiple").
     */
    public static boolean isDatasourceMultiple(Schema schema) {
        return isDatasource(schema) && "multiple".equals(getMetaDataModel(schema).getCallType());
    }

    public static boolean isRichtext(TextMode textMode) {
        return textMode != null && textMode.getRichtext() == 1;
    }

    public static boolean enableTraceability(MetaDataMode mode) {
        return mode != null && mode.getTraceability() == 1;
    }

    /**
     * The metadata's "required" flag (1 required, 0 not).
     */
    public static int getRequired(Schema schema) {
        JSONObject metadata = metadata(schema);
        return metadata == null ? 0 : metadata.getIntValue("required");
    }

    public static List<String> getRelationMapFields(Schema schema) {
        return stringList(metadata(schema), "relationMapFields");
    }

    public static List<String> getRelationControlFields(Schema schema) {
        return stringList(metadata(schema), "relationControlFields");
    }

    /**
     * The ids of the fields the datasource picker may search by (schema "relationSearchFields").
     */
    public static List<String> getRelationSearchFields(Schema schema) {
        List<String> list = new ArrayList<>();
        if (schema == null) {
            return list;
        }
        JSONArray array = JsonUtil.toArray(schema.getRelationSearchFields());
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    String fieldId = ((JSONObject) item).getString("fieldId");
                    if (!TextUtils.isEmpty(fieldId)) {
                        list.add(fieldId);
                    }
                } else if (item != null) {
                    list.add(item.toString());
                }
            }
        }
        return list;
    }

    /**
     * The attachment buttons configured in the metadata ("support"), or null when none are set.
     */
    public static Object getAttachmentSupport(String metadata) {
        JSONObject json = JsonUtil.toObject(metadata);
        return json == null ? null : json.get("support");
    }

    private static JSONObject metadata(Schema schema) {
        return schema == null ? null : JsonUtil.toObject(schema.getMetadata());
    }

    private static List<String> stringList(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        JSONArray array = JsonUtil.toArray(json.get(key));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                String item = array.getString(i);
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
