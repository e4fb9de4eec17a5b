package com.altano.coreflow.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.galveza.flowbase.model.colorvalue.ColorValue;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.Value;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveShowField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers for the form config of information and workflow records: the blocks (groups) of the
 * form and their label fields, the rank mode, the form order and titles of the fields, and the
 * values of a record's fields. Field values are keyed "tableId_fieldId", as JSONUtil sends them.
 */
public class InfoDataUtils {

    /** The "result" object of a config reply, or the reply itself when it has no envelope. */
    private static JSONObject config(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return new JSONObject();
            }
            Object result = obj.get("result");
            if (result instanceof JSONObject) {
                return (JSONObject) result;
            }
            return obj;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The form's block list: "form_index", "blocks" or a plain array. */
    private static JSONArray blocks(String json) {
        if (!TextUtils.isEmpty(json) && json.trim().startsWith("[")) {
            return JSON.parseArray(json);
        }
        JSONObject conf = config(json);
        JSONArray arr = conf.getJSONArray("form_index");
        if (arr == null) {
            arr = conf.getJSONArray("blocks");
        }
        return arr == null ? new JSONArray() : arr;
    }

    /** The rank mode (field layout) of the form, 0 when the config has none. */
    public static int getRankMode(String json) {
        JSONObject conf = config(json);
        if (conf.containsKey("rank_mode")) {
            return conf.getIntValue("rank_mode");
        }
        return conf.getIntValue("rankMode");
    }

    /**
     * Parses the blocks of the form. Every label field of the blocks is also added to
     * labelFields, so the caller can add label fields to the table tableId.
     */
    public static List<InfoBlock> getInfoBlock(String json, List labelFields, String tableId) {
        List<InfoBlock> list = new ArrayList<>();
        JSONArray arr = blocks(json);
        for (int i = 0; i < arr.size(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            if (obj == null) {
                continue;
            }
            InfoBlock block = new InfoBlock();
            block.setName(obj.getString(obj.containsKey("name") ? "name" : "title"));
            List<InfoBlockField> fields = new ArrayList<>();
            JSONArray fieldArr = obj.getJSONArray("fields");
            if (fieldArr != null) {
                for (int j = 0; j < fieldArr.size(); j++) {
                    Object item = fieldArr.get(j);
                    InfoBlockField field = new InfoBlockField();
                    if (item instanceof JSONObject) {
                        JSONObject fo = (JSONObject) item;
                        field.setField(fo.getString("field"));
                        field.setType(fo.getString("type"));
                        field.setValue(fo.getString("value"));
                        field.setRelativeField(fo.getString("relative_field"));
                        field.setRankMode(fo.getIntValue("rank_mode"));
                        field.setStyle(fo.getObject("style", Field.StyleBean.class));
                    } else {
                        field.setField(String.valueOf(item));
                        field.setType("field");
                    }
                    fields.add(field);
                    if ("label".equals(field.getType()) && labelFields != null) {
                        labelFields.add(field);
                    }
                }
            }
            block.setBlockFields(fields);
            list.add(block);
        }
        return list;
    }

    /** Sets the rank mode on every field (Field or InfoBlockField) of the list. */
    public static void setRankModeForAllField(List fields, int rankMode) {
        if (fields == null) {
            return;
        }
        for (Object o : fields) {
            if (o instanceof Field) {
                ((Field) o).setRankMode(rankMode);
            } else if (o instanceof InfoBlockField) {
                ((InfoBlockField) o).setRankMode(rankMode);
            }
        }
    }

    private static String fieldKey(Object o) {
        if (o instanceof InfoBlockField) {
            return ((InfoBlockField) o).getField();
        }
        return null;
    }

    /**
     * Gives every field placed in a block its own title as its form title and its position in the
     * form (counted over all blocks), which sortByFormIndex orders by.
     */
    public static void setFieldFormTitle(List fields, List blocks) {
        if (fields == null || blocks == null) {
            return;
        }
        int index = 0;
        Map<String, Integer> position = new HashMap<>();
        for (Object b : blocks) {
            InfoBlock block = (InfoBlock) b;
            if (block.getBlockFields() == null) {
                continue;
            }
            for (InfoBlockField bf : block.getBlockFields()) {
                position.put(bf.getField(), index++);
            }
        }
        for (Object o : fields) {
            if (!(o instanceof Field)) {
                continue;
            }
            Field field = (Field) o;
            String id = !TextUtils.isEmpty(field.getLabelFieldId()) ? field.getLabelFieldId()
                    : (field.getSchema() == null ? null : field.getSchema().getId());
            Integer pos = position.get(id);
            if (pos != null) {
                field.setFormTitle(field.getSchema() == null ? null : field.getSchema().getTitle());
                field.setBindIndex(pos);
            }
        }
    }

    /** Orders the fields by their form position, in place; the list is returned. */
    public static List<Field> sortByFormIndex(List fields) {
        if (fields == null) {
            return new ArrayList<>();
        }
        Collections.sort((List<Field>) fields, (a, b) -> Integer.compare(a.getBindIndex(), b.getBindIndex()));
        return (List<Field>) fields;
    }

    /**
     * Adds the label fields of table tableId to fields, once each. Label block fields become
     * label Fields with the cached label schema; Fields are added as they are.
     */
    public static void addLabelField(List fields, List labelFields, String tableId) {
        if (fields == null || labelFields == null) {
            return;
        }
        for (Object o : labelFields) {
            Field label;
            if (o instanceof Field) {
                label = (Field) o;
            } else if (o instanceof InfoBlockField) {
                InfoBlockField bf = (InfoBlockField) o;
                if (!"label".equals(bf.getType())) {
                    continue;
                }
                removeRepeatLabelFields(bf.getField(), fields);
                label = new Field();
                label.table_id = tableId;
                Schema schema = FlowCache.getInstance().getSchema(bf.getField() + "_" + tableId);
                if (schema == null) {
                    schema = new Schema();
                    schema.setId(bf.getField());
                    schema.setType("label");
                    schema.setBelongs(tableId);
                }
                label.setSchema(schema);
                Value value = new Value();
                value.setValue(bf.getValue());
                label.setValue(value);
                label.setRankMode(bf.getRankMode());
                label.setLabelFieldId(bf.getField());
            } else {
                continue;
            }
            if (!fields.contains(label)) {
                fields.add(label);
            }
        }
    }

    /** Removes the label fields made for the block field labelId. */
    public static void removeRepeatLabelFields(String labelId, List fields) {
        if (fields == null || labelId == null) {
            return;
        }
        Iterator it = fields.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof Field && labelId.equals(((Field) o).getLabelFieldId())) {
                it.remove();
            }
        }
    }

    /** The value of the field keyed "tableId_fieldId" (or only fieldId), "" when absent. */
    public static String getFieldValue(List<Field> fields, String key) {
        if (fields == null || TextUtils.isEmpty(key)) {
            return "";
        }
        for (Field field : fields) {
            if (field.getSchema() == null) {
                continue;
            }
            String id = field.getSchema().getId();
            if (key.equals(id) || key.equals(field.getTable_id() + "_" + id)) {
                return field.getValue() == null || field.getValue().getValue() == null ? "" : field.getValue().getValue();
            }
        }
        return "";
    }

    /** Writes values keyed "tableId_fieldId" or fieldId into the matching fields. */
    public static void setFieldValue(List fields, Map values) {
        if (fields == null || values == null) {
            return;
        }
        for (Object o : fields) {
            if (!(o instanceof Field)) {
                continue;
            }
            Field field = (Field) o;
            if (field.getSchema() == null) {
                continue;
            }
            String id = field.getSchema().getId();
            Object v = values.containsKey(field.getTable_id() + "_" + id) ? values.get(field.getTable_id() + "_" + id) : values.get(id);
            if (v == null && !values.containsKey(field.getTable_id() + "_" + id) && !values.containsKey(id)) {
                continue;
            }
            if (field.getValue() == null) {
                field.setValue(new Value());
            }
            field.getValue().setValue(v == null ? "" : (v instanceof String ? (String) v : JSON.toJSONString(v)));
        }
    }

    /**
     * Same as setFieldValue(List, Map), the values given as a JSON object; the "[]" that the value
     * mappers leave when there were no values sets none.
     */
    public static void setFieldValue(List fields, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            Object values = JSON.parse(json);
            if (values instanceof Map) {
                setFieldValue(fields, (Map) values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields of one record object of table tableId. Keys "tableId_fieldId" hold the values;
     * the schema of each comes from the FlowCache.
     */
    public static List<Field> getFields(JSONObject record, String tableId) {
        List<Field> fields = new ArrayList<>();
        if (record == null) {
            return fields;
        }
        String prefix = tableId + "_";
        for (String key : record.keySet()) {
            if (!key.startsWith(prefix)) {
                continue;
            }
            String fieldId = key.substring(prefix.length());
            Schema schema = FlowCache.getInstance().getSchema(fieldId + "_" + tableId);
            if (schema == null) {
                schema = new Schema();
                schema.setId(fieldId);
                schema.setBelongs(tableId);
            }
            Field field = new Field();
            field.table_id = tableId;
            field.setSchema(schema);
            Value value = new Value();
            Object v = record.get(key);
            value.setValue(v == null ? "" : (v instanceof String ? (String) v : JSON.toJSONString(v)));
            field.setValue(value);
            fields.add(field);
        }
        return fields;
    }

    /** The colour rules of the form ("color" of the expand config). */
    public static List<ColorValue> parseFormColor(JSONObject expandConfig) {
        List<ColorValue> list = new ArrayList<>();
        if (expandConfig == null) {
            return list;
        }
        JSONArray arr = expandConfig.getJSONArray("color");
        if (arr == null) {
            return list;
        }
        for (int i = 0; i < arr.size(); i++) {
            JSONObject o = arr.getJSONObject(i);
            if (o != null) {
                list.add(new ColorValue(o.getString("table"), o.getString("field"), o.getString("type"), o.getString("value")));
            }
        }
        return list;
    }

    /** The schemas of a form config, keyed "fieldId_belongs" as FlowCache.getSchema expects. */
    public static Map<String, Schema> parseSchemaForCache(JSONObject schemaJson) {
        Map<String, Schema> map = new HashMap<>();
        if (schemaJson == null) {
            return map;
        }
        for (String key : schemaJson.keySet()) {
            Object o = schemaJson.get(key);
            if (o instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) o).size(); i++) {
                    Schema schema = ((JSONArray) o).getObject(i, Schema.class);
                    if (schema != null) {
                        if (TextUtils.isEmpty(schema.getBelongs())) {
                            schema.setBelongs(key);
                        }
                        map.put(schema.getId() + "_" + schema.getBelongs(), schema);
                    }
                }
            } else if (o instanceof JSONObject && !((JSONObject) o).containsKey("id")) {
                // a table: field id to schema
                JSONObject table = (JSONObject) o;
                for (String fieldId : table.keySet()) {
                    JSONObject so = table.getJSONObject(fieldId);
                    if (so == null) {
                        continue;
                    }
                    Schema schema = so.toJavaObject(Schema.class);
                    if (TextUtils.isEmpty(schema.getId())) {
                        schema.setId(fieldId);
                    }
                    if (TextUtils.isEmpty(schema.getBelongs())) {
                        schema.setBelongs(key);
                    }
                    map.put(schema.getId() + "_" + schema.getBelongs(), schema);
                }
            } else if (o instanceof JSONObject) {
                Schema schema = ((JSONObject) o).toJavaObject(Schema.class);
                map.put(schema.getId() + "_" + schema.getBelongs(), schema);
            }
        }
        return map;
    }

    /** The key column of each slave, keyed "extra_tableId" ("slave_column" of the expand config). */
    public static Map<String, String> parseSlaveColumn(JSONObject expandConfig) {
        Map<String, String> map = new HashMap<>();
        if (expandConfig == null || expandConfig.getJSONObject("slave_column") == null) {
            return map;
        }
        JSONObject columns = expandConfig.getJSONObject("slave_column");
        for (String key : columns.keySet()) {
            map.put(key, columns.getString(key));
        }
        return map;
    }

    /**
     * The apps linked to a record as slaves of type appType: id, title, icon and colour of each,
     * with the columns the expand config shows for them.
     */
    public static List<Slave> parseAccociateAppList(String appType, JSONArray apps, JSONObject expandConfig) {
        List<Slave> list = new ArrayList<>();
        if (apps == null) {
            return list;
        }
        for (int i = 0; i < apps.size(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app == null) {
                continue;
            }
            Slave slave = new Slave();
            slave.slaveId = app.getString("id");
            slave.slaveName = app.getString("title");
            slave.slaveType = "associate";
            slave.childAppId = app.getString("id");
            slave.childType = app.containsKey("type") ? app.getString("type") : appType;
            slave.childIcon = app.getString("icon");
            slave.color = app.getString("color");
            JSONArray tables = app.getJSONArray("wf_tables");
            if (tables != null) {
                slave.wf_tables = tables.toJavaList(String.class);
            }
            if (expandConfig != null && expandConfig.getJSONObject("associate") != null) {
                JSONArray show = expandConfig.getJSONObject("associate").getJSONArray(slave.slaveId);
                if (show != null) {
                    slave.associateShowFieldList = show.toJavaList(SlaveShowField.class);
                    for (SlaveShowField field : slave.associateShowFieldList) {
                        slave.showFields.add(field.getField());
                    }
                }
            }
            list.add(slave);
        }
        return list;
    }
}
