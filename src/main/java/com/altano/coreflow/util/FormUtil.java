/*
 * Helpers for form screens: shallow copies of node, slave and slave-row objects, checks that read
 * server error JSON for child-table additions, attachment button configuration lookups, and
 * parsing of preset field values. parseAttachConfigJson turns a table-to-field JSON into
 * AttachSupportModel entries, parseAttachSupportModel indexes those by table then field, and
 * setFieldAttachConfig uses that index for attach-type fields. Each response check reads one error
 * JSON shape and returns false or an empty string when the expected key is absent.
 */
package com.altano.coreflow.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.cache.ViewSchemaCache;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.SchemaModel;
import com.altano.coreflow.entity.SlaveAddErrorEntity;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.appbutton.InfoAppButtonBean;
import com.galveza.flowbase.model.appbutton.TableInfo;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.AttachSupportModel;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.Value;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class FormUtil {

    /**
     * Copies only the listed identity fields; any other Node state stays at the new object's
     * defaults.
     */
    public static Node copyNode(Node originalNode) {
        Node newNode = new Node();
        newNode.workflow_id = originalNode.workflow_id;
        newNode.instance_id = originalNode.instance_id;
        newNode.node_id = originalNode.node_id;
        newNode.todoNodeId = originalNode.todoNodeId;
        newNode.is_current_node = originalNode.is_current_node;
        newNode.version_id = originalNode.version_id;
        newNode.setMasterRecordId(originalNode.getMasterRecordId());
        return newNode;
    }

    /**
     * Copies the id, name, type and child app id only.
     */
    public static Slave copySlave(Slave originalSlave) {
        Slave newSlave = new Slave();
        newSlave.slaveId = originalSlave.slaveId;
        newSlave.slaveName = originalSlave.slaveName;
        newSlave.slaveType = originalSlave.slaveType;
        newSlave.childAppId = originalSlave.childAppId;
        return newSlave;
    }

    /**
     * Each field gets a new Field and a new Value carrying the same value and access flags; the
     * Schema reference is shared with the original.
     */
    public static SlaveItem copySlaveItem(SlaveItem originalItem) {
        SlaveItem newItem = new SlaveItem();
        newItem.id = originalItem.id;
        newItem.slaveId = originalItem.slaveId;
        List<Field> fields = new ArrayList<>();
        if (!CollectionUtil.isEmpty(originalItem.fields)) {
            for (Field field : originalItem.fields) {
                Field newField = new Field();
                newField.setSchema(field.getSchema());

                // A field without a Value is copied without one.
                if (field.getValue() != null) {
                    Value value = new Value();
                    value.setValue(field.getValue().getValue());
                    value.setAccess_readable(field.getValue().isAccess_readable());
                    value.setAccess_deleteable(field.getValue().isAccess_deleteable());
                    value.setAccess_changeable(field.getValue().isAccess_changeable());
                    newField.setValue(value);
                }
                fields.add(newField);
            }
        }
        // fields is always a list in the copy, empty when the original had none.
        newItem.fields = fields;
        return newItem;
    }

    /**
     * Returns null when the map, the table entry or the field entry is missing.
     */
    public static AttachSupportModel getAttachSupportModel(ArrayMap<String, ArrayMap<String, AttachSupportModel>> map, String tableId, String fieldId) {
        if (!CollectionUtil.isEmpty(map)) {
            ArrayMap<String, AttachSupportModel> fieldMap = map.get(tableId);
            if (!CollectionUtil.isEmpty(fieldMap)) {
                return fieldMap.get(fieldId);
            }
        }
        return null;
    }

    /**
     * Returns msg as a string, or an empty string when the key is absent.
     */
    public static String getConfigSlaveSingleFailMsg(JSONObject response) {
        if (response.containsKey("msg")) {
            return response.getString("msg");
        }
        return "";
    }

    public static String getConfigVerifyFailMsg(JSONObject response) {
        // msg is read only when result is a JSON object, the same shape isVerifyFailData checks.
        if (response.containsKey("result") && response.get("result") instanceof JSONObject) {
            return response.getString("msg");
        }
        return "";
    }

    /**
     * Finds the first value whose property is keyColumn and formats it through the cached schema;
     * e.g. app a1 and table t2 use cache key "a1_t2". Empty or null values return an empty string.
     */
    public static String getPrimaryKey(String appId, String tableId, String belongs, List<CardFieldValue> fieldValues) {
        if (fieldValues != null && !fieldValues.isEmpty()) {
            SchemaModel schemaModel = ViewSchemaCache.get().get(appId + "_" + tableId);
            for (CardFieldValue value : fieldValues) {
                if ("keyColumn".equals(value.getProperty())) {
                    // A keyColumn value needs a schema cached under that key.
                    Schema schema = schemaModel.getSchema(belongs, value.getId());
                    return FieldValueUtil.getShowValue(schema, value.getValue());
                }
            }
        }
        return "";
    }


    /**
     * Returns the first button whose detail has a current table with the same id and the same
     * child/main kind as requested, or null when none matches.
     */
    public static Operate hasScanCodeConfig(List<Operate> buttonList, String tableId, boolean isChildTable) {
        if (buttonList != null && !buttonList.isEmpty()) {
            for (Operate button : buttonList) {
                InfoAppButtonBean button_info = button.detail;
                TableInfo config_table = null;
                if (button_info != null) {
                    config_table = button_info.getCurrent_table();
                }
                if (config_table != null) {
                    boolean isSlaveTable = config_table.isSlaveTable();
                    String configTableId = config_table.getTableId();
                    if (isChildTable == isSlaveTable && configTableId.equals(tableId)) {
                        return button;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Single-row failures are tracked separately by hasSlaveSingleError and are not in this total.
     */
    public static boolean hasSlaveError(SlaveAddErrorEntity entity) {
        int total = entity.getRepeatFailCount()
                + entity.getVerifyFailCount()
                + entity.getUnknownFailCount();
        return total > 0;
    }

    public static boolean hasSlaveSingleError(SlaveAddErrorEntity entity) {
        return entity.getSlaveSingleFailCount() > 0;
    }


    public static boolean isMainInfoComplete(MainAppInfo mainAppInfo) {
        return mainAppInfo != null && !TextUtils.isEmpty(mainAppInfo.getEntId()) && !TextUtils.isEmpty(mainAppInfo.getFormColorKey());
    }

    /**
     * 判断是否是重复数据提示错误
     *
     * @param response 解析接口错误后的json
     */
    public static boolean isRepeatFailData(JSONObject response) {

        // Matches only the nested shape msg.msg.HAS_REPEAT_DATA with both msg levels as JSON
        // objects; a plain string msg returns false.
        if (response.containsKey("msg") && response.get("msg") instanceof JSONObject) {
            JSONObject msg = response.getJSONObject("msg");

            // 含有重复数据消息提示
            if (msg.containsKey("msg") && msg.get("msg") instanceof JSONObject) {
                JSONObject jsonObject = msg.getJSONObject("msg");
                if (jsonObject.containsKey("HAS_REPEAT_DATA")) {
                    return true;
                }

            }

        }
        return false;
    }



    /**
     * Anything that is not a List, including null, counts as a single value.
     */
    public static boolean isSingleValue(Object fieldValue) {
        return !(fieldValue instanceof  List);
    }

    public static boolean isSlaveSingleFailData(JSONObject response) {
        // Any code other than 1000000 counts as a failure; a response without code does not.
        if (response.containsKey("code") && response.getIntValue("code") != 1000000) {
            return true;
        }
        return false;
    }

    public static boolean isVerifyFailData(JSONObject response) {

        // True only when result.deal equals "forbid".
        if (response.containsKey("result") && response.get("result") instanceof JSONObject) {
            return "forbid".equals(response.getJSONObject("result").getString("deal"));
        }
        return false;
    }

    /**
     * Expects {tableId: {fieldId: {systemBtn: ...}}}; each field entry becomes one model holding
     * its table id, field id and support list.
     */
    public static List<AttachSupportModel> parseAttachConfigJson(JSONObject attachJson) {
        List<AttachSupportModel> result = new ArrayList<>();

        if (attachJson != null && !attachJson.isEmpty()) {
            // An exception stops parsing but keeps the models already added.
            try {
                for (String tableId : attachJson.keySet()) {
                    JSONObject fieldJson = JsonUtil.toObject(attachJson.get(tableId));
                    if (fieldJson != null) {
                        for (String fieldId : fieldJson.keySet()) {
                            JSONObject json = fieldJson.getJSONObject(fieldId);
                            AttachSupportModel model = new AttachSupportModel();
                            model.setTableId(tableId);
                            model.setFieldId(fieldId);
                            model.setSupports(JsonUtil.jsonToList(json.getString("systemBtn")));

                            result.add(model);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * A later entry with the same table and field replaces an earlier one.
     */
    public static ArrayMap<String, ArrayMap<String, AttachSupportModel>> parseAttachSupportModel(List<AttachSupportModel> supportList) {
        ArrayMap<String, ArrayMap<String, AttachSupportModel>> map = new ArrayMap<>();
        if (!CollectionUtil.isEmpty(supportList)) {
            for (AttachSupportModel supportModel : supportList) {
                ArrayMap<String, AttachSupportModel> fieldMap = map.get(supportModel.getTableId());
                if (fieldMap == null) {
                    fieldMap = new ArrayMap<>();
                    map.put(supportModel.getTableId(), fieldMap);
                }

                fieldMap.put(supportModel.getFieldId(), supportModel);
            }
        }
        return map;
    }

    /**
     * 解析字段值,含有 #@ 的值需要去除数据源标记
     */
    private static List<String> parseFieldValue(Object value) {
        // A JSONArray becomes a list of strings, anything else is cast to String as one element; a
        // failed parse leaves an empty list.
        List<String> list = null;

        try {
            if (value instanceof JSONArray) {
                String jsonString = ((JSONArray) value).toJSONString();
                list = JSON.parseArray(jsonString, String.class);
            } else {
                list = new ArrayList<>();
                list.add((String) value);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // Each item containing the data-source marker #@ is replaced in place by
        // FieldUtil.removeDatasource.
        for (int i = list.size() - 1; i >= 0; i--) {
            String item = list.get(i);
            if (item.contains("#@")) {
                list.set(i, FieldUtil.removeDatasource(item));
            }
        }

        return list;
    }

    /**
     * Each result entry is [key, value]: an array keeps its cleaned list, any other value its
     * first cleaned string; e.g. {"a":["x","y"],"b":"z"} gives [a, [x, y]] and [b, "z"]. Malformed
     * JSON is printed and the entries built so far are returned.
     */
    public static List<Object[]> parseFieldValueJson(String fieldValue) {
        List<Object[]> list = new ArrayList<>();
        try {
            // A form opened without preset values has none to parse.
            if (TextUtils.isEmpty(fieldValue)) {
                return list;
            }
            JSONObject json = JSON.parseObject(fieldValue);
            for (String key : json.keySet()) {
                Object[] result = new Object[2];
                Object value = json.get(key);

                // Null values, and values that clean to an empty list, are left out.
                if (value == null) {
                    continue;
                }


                if (value instanceof JSONArray) {
                    List<String> parsedValues = FormUtil.parseFieldValue(value);
                    if (!parsedValues.isEmpty()) {
                        result[0] = key;
                        result[1] = parsedValues;
                        list.add(result);
                    }
                } else {
                    List<String> parsedValues = FormUtil.parseFieldValue(json.getString(key));
                    if (!parsedValues.isEmpty()) {
                        result[0] = key;
                        result[1] = parsedValues.get(0);
                        list.add(result);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Attach fields with no entry in the configuration are given null.
     */
    public static void setFieldAttachConfig(List<AttachSupportModel> attachSupport,List<Field> fieldList) {
        ArrayMap<String, ArrayMap<String, AttachSupportModel>> map = parseAttachSupportModel(attachSupport);
        if (!CollectionUtil.isEmpty(map) && !CollectionUtil.isEmpty(fieldList)) {
            for (Field field : fieldList) {
                Schema schema = field.getSchema();
                if ("attach".equals(schema.getType())) {
                    AttachSupportModel supportModel = getAttachSupportModel(map, schema.getBelongs(), schema.getId());
                    field.setAttachSupportModel(supportModel);
                }
            }
        }
    }


    /**
     * Wraps a single value in a list; for loc fields every entry is replaced by its display value,
     * other types keep the raw strings.
     */
    public static List<String> toDatasourceList(Schema schema, Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            list.addAll((List<String>) value);
        } else {
            list.add((String) value);
        }

        // 只对loc类型的值转换为显示值
        if ("loc".equals(schema.getType())) {
            for (int i = list.size() - 1; i >= 0; i--) {
                String originValue = list.get(i);
                String showValue = FieldValueUtil.getShowValue(schema, originValue);
                list.set(i, showValue);
            }
        }
        return list;
    }
}
