/*
 * Serializes workflow form data to JSON for submitting a node, saving a draft or sending detail
 * rows. Node and slave data are copied into the Ex model classes and their values normalized
 * before fastjson writes them: array text becomes a string list, missing or "null" values become
 * "", and other text passes through. Fields of type system and identifiers that can't be written
 * are never sent. Submission keeps hidden fields with blanked values, while drafts and slave rows
 * leave hidden fields out.
 */
package com.altano.coreflow.workflow.core.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.util.IdentifierUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.workflow.core.models.FieldEx;
import com.altano.coreflow.workflow.core.models.NodeEx;
import com.altano.coreflow.workflow.core.models.SlaveItemEx;
import com.altano.coreflow.workflow.core.models.ValueEx;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextNodeUser;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.SchemaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JSONUtil {

    /**
     * Builds a flat map keyed by table_id and schema id, e.g. table "t1" and field "f2" give
     * "t1_f2". A later field with the same key overwrites the earlier one. An empty or null list
     * gives "" rather than "{}".
     */
    public static String getFieldValue(List<Field> fields) {
        if (fields == null || fields.size() == 0) {
            return "";
        }
        Map<String, Object> infoMap = new HashMap<>();
        for (Field field : fields) {
            if ("system".equals(field.getSchema().getType())) {
                continue;
            }
            if ("identifier".equals(field.getSchema().getType()) && !IdentifierUtil.identifierCanWrite(field)) {
                continue;
            }
            FlowCustomClass.NextNodeTemp nodeTemp = new FlowCustomClass.NextNodeTemp();
            nodeTemp.name = field.getTable_id() + "_" + field.getSchema().getId();
            // Each field needs a non-null value object here. A null or empty value is sent as "".
            nodeTemp.value = field.getValue().getValue();
            if (TextUtils.isEmpty(nodeTemp.value)) {
                nodeTemp.value = "";
            }
            // Text starting with "[" is parsed by fastjson as a string list, and a malformed array
            // is not caught here, so its exception leaves the method. Any other value is trimmed.
            if (nodeTemp.value.startsWith("[")) { //如果是多选的数组，转换成数组传值
                List<String> valueList = JSON.parseArray(nodeTemp.value, String.class);
                infoMap.put(nodeTemp.name, valueList);
            } else {
                infoMap.put(nodeTemp.name, nodeTemp.value.trim());
            }
        }
        return JSON.toJSONString(infoMap);
    }

    /**
     * Maps each next node, keyed by workflow_id and node_id, to its assignment method and
     * assignees. Entries for the same node overwrite each other, and an empty or null list gives
     * "".
     */
    public static String getNextNodeUser(List<NextNodeUser> nodeUsers) {
        if (nodeUsers == null || nodeUsers.size() == 0) {
            return "";
        }
        Map<String, Object> infoMap = new HashMap<>();
        for (NextNodeUser nodeUser : nodeUsers) {
            Map<String, Object> map = new HashMap<>();
            map.put("AssignedMethods", nodeUser.AssignedMethods);
            map.put("AssignedTo", nodeUser.AssignedTo);
            infoMap.put(nodeUser.workflow_id + "_" + nodeUser.node_id, map);

        }
        return JSON.toJSONString(infoMap);
    }

    /*
     * 按原值的形式生成对应的空值
     */
    public static ValueEx isNullValues(String value) {
        // Only non-empty text that contains "[" or "{" and is not "null" can keep a list shape. If
        // it ends with "]", an empty list is returned, e.g. ["a","b"] gives []. Every other input,
        // objects included, gives "".
        if (value != null && !TextUtils.isEmpty(value) && (value.contains("[") || value.contains("{")) && !value.equals("null")) {
            if (value.endsWith("]")) { //选项转换成数组
                ValueEx<List<String>> valueEx = new ValueEx<>();
                List<String> valueList = new ArrayList<>();
                valueEx.value = valueList;
                return valueEx;
            } else if (value.endsWith("}")) {
                ValueEx<String> valueEx = new ValueEx<>();
                valueEx.value = "";
                return valueEx;
            } else { //其他字段正常值
                ValueEx<String> valueEx = new ValueEx<>();
                valueEx.value = "";
                return valueEx;
            }
        } else { // 空字段值
            ValueEx<String> valueEx = new ValueEx<>();
            valueEx.value = "";
            return valueEx;
        }

    }

    /**
     * Builds the submission copy of each field and expects a non-null list. Unlike toFieldEx,
     * fields that are not displayable are kept, and their values are emptied afterwards.
     */
    private static List<FieldEx> submitToFieldEx(List<Field> fields) {
        List<FieldEx> fieldExes = new ArrayList<>();
        for (Field field : fields) {
            if ("system".equals(field.getSchema().getType())) {
                continue;
            }
            if ("identifier".equals(field.getSchema().getType()) && !IdentifierUtil.identifierCanWrite(field)) {
                continue;
            }
            FieldEx fieldEx = new FieldEx();
            fieldEx.isNextStepRelation = field.isNextStepRelation;
            fieldEx.schema = field.schema;
            fieldEx.table_id = field.table_id;
            fieldEx.table_title = field.table_title;
            fieldEx.table_type = field.table_type;
            fieldEx.display = field.display;
            fieldEx.required = field.required;
            String value = field.getValue().getValue();
            ValueEx valueEx;
            // Bracketed values are classified by their last character. A trailing "]" is parsed
            // into a string list, and anything else, including an object ending in "}", is sent as
            // its text.
            if (value != null && !TextUtils.isEmpty(value) && (value.contains("[") || value.contains("{")) && !value.equals("null")) {
                if (value.endsWith("]")) { //选项转换成数组
                    valueEx = new ValueEx<List<String>>();
                    List<String> valueList = new ArrayList<>();
                    // If the array fails to parse, the error is logged and the raw text is kept
                    // as the value. Items are read with optString.
                    try {
                        JSONArray array = new JSONArray(value);
                        for (int i = 0; i < array.length(); i++) {
                            valueList.add(array.optString(i));
                        }
                        valueEx.value = valueList;
                    } catch (Exception e) {
                        e.printStackTrace();
                        valueEx.value = value;
                    }
                } else if (value.endsWith("}")) {
                    valueEx = new ValueEx<String>();
                    valueEx.value = value;
                } else { //其他字段正常值
                    valueEx = new ValueEx<String>();
                    valueEx.value = value;
                }
            } else {
                valueEx = new ValueEx<String>();
                // A null or literal "null" value becomes "". Other plain text is taken directly
                // from the value object's value field.
                if (value == null || value.equals("null")) {
                    valueEx.value = "";
                } else {
                    valueEx.value = field.getValue().value;
                }
            }

            // An isDisplayable result of 0 marks the field as not displayed for its table. Its
            // value is then replaced by an empty value of the same shape, computed from the
            // original text, so a list field is sent as [] and anything else as "".
            if (0 == MetaDataDecodeUtil.isDisplayable(SchemaUtil.getMetaDataModel(field.getSchema()), field.table_id)) {
                valueEx.value = isNullValues(value).value;
            }

            // Access flags, id and modification data are copied after the value is decided, so
            // blanking a hidden field keeps its identity and permissions.
            valueEx.access_button = field.getValue().access_button;
            valueEx.access_changeable = field.getValue().access_changeable;
            valueEx.access_deleteable = field.getValue().access_deleteable;
            valueEx.access_readable = field.getValue().access_readable;
            valueEx.id = field.getValue().id;
            valueEx.last_modified = field.getValue().last_modified;
            valueEx.modified_method = field.getValue().getModified_method();
            valueEx.owner = field.getValue().owner;
            valueEx.modifier = field.getValue().modifier;
            fieldEx.setValue(valueEx);
            fieldExes.add(fieldEx);
        }
        return fieldExes;
    }

    /**
     * Draft serialization filters the node's fields through FieldFilterUtil with the guest tables,
     * then converts them with toFieldEx, which drops hidden fields. Node metadata, slaves and next
     * step are copied by reference, and the pressed button is added.
     */
    public static String toDraftJSONString(Node node, String button, List<String> guestTables) {
        NodeEx nodeEx = new NodeEx();
        nodeEx.workflow_id = node.workflow_id;
        nodeEx.instance_id = node.instance_id;
        nodeEx.is_current_node = node.is_current_node;
        nodeEx.node_next_user = node.node_next_user;
        nodeEx.listen_form_fields = node.listen_form_fields;
        nodeEx.node_id = node.node_id;
        nodeEx.node_name = node.node_name;
        nodeEx.operate = node.operate;
        nodeEx.slaves = node.slaves;
        nodeEx.next_step = node.next_step;
        List<Field> oldFields = FieldFilterUtil.removeIdentifierField(node.fields, guestTables);

        nodeEx.fields = toFieldEx(oldFields);
        nodeEx.button = button;
        return JSON.toJSONString(nodeEx);
    }

    /**
     * Uses the same value conversion as submitToFieldEx. Fields that are not displayable are
     * skipped before conversion instead of being blanked, so they don't appear in the output at
     * all.
     */
    private static List<FieldEx> toFieldEx(List<Field> fields) {
        List<FieldEx> fieldExes = new ArrayList<>();
        for (Field field : fields) {
            if ("system".equals(field.getSchema().getType())) {
                continue;
            }
            if (MetaDataDecodeUtil.isDisplayable(SchemaUtil.getMetaDataModel(field.getSchema()), field.table_id) == 0) {
                continue;
            }
            if ("identifier".equals(field.getSchema().getType()) && !IdentifierUtil.identifierCanWrite(field)) {
                continue;
            }
            FieldEx fieldEx = new FieldEx();
            fieldEx.isNextStepRelation = field.isNextStepRelation;
            fieldEx.schema = field.schema;
            fieldEx.table_id = field.table_id;
            fieldEx.table_title = field.table_title;
            fieldEx.table_type = field.table_type;
            fieldEx.display = field.display;
            fieldEx.required = field.required;
            String value = field.getValue().getValue();
            ValueEx valueEx;
            if (value != null && !TextUtils.isEmpty(value) && (value.contains("[") || value.contains("{")) && !value.equals("null")) {
                if (value.endsWith("]")) { //选项转换成数组
                    valueEx = new ValueEx<List<String>>();
                    List<String> valueList = new ArrayList<>();
                    try {
                        JSONArray array = new JSONArray(value);
                        for (int i = 0; i < array.length(); i++) {
                            valueList.add(array.optString(i));
                        }
                        valueEx.value = valueList;
                    } catch (Exception e) {
                        e.printStackTrace();
                        valueEx.value = value;
                    }
                } else if (value.endsWith("}")) {
                    valueEx = new ValueEx<String>();
                    valueEx.value = value;
                } else { //其他字段正常值
                    valueEx = new ValueEx<String>();
                    valueEx.value = value;
                }
            } else {
                valueEx = new ValueEx<String>();
                if (value == null || value.equals("null")) {
                    valueEx.value = "";
                } else {
                    valueEx.value = field.getValue().value;
                }
            }
            valueEx.access_button = field.getValue().access_button;
            valueEx.access_changeable = field.getValue().access_changeable;
            valueEx.access_deleteable = field.getValue().access_deleteable;
            valueEx.access_readable = field.getValue().access_readable;
            valueEx.id = field.getValue().id;
            valueEx.last_modified = field.getValue().last_modified;
            valueEx.modified_method = field.getValue().getModified_method();
            valueEx.owner = field.getValue().owner;
            valueEx.modifier = field.getValue().modifier;
            fieldEx.setValue(valueEx);
            fieldExes.add(fieldEx);
        }
        return fieldExes;
    }

    /**
     * Submission serialization sends all node fields through submitToFieldEx without the
     * guest-table filter, so hidden fields are present with empty values.
     */
    public static String toJSONString(Node node, String button) {
        NodeEx nodeEx = new NodeEx();
        nodeEx.workflow_id = node.workflow_id;
        nodeEx.instance_id = node.instance_id;
        nodeEx.is_current_node = node.is_current_node;
        nodeEx.node_next_user = node.node_next_user;
        nodeEx.listen_form_fields = node.listen_form_fields;
        nodeEx.node_id = node.node_id;
        nodeEx.node_name = node.node_name;
        nodeEx.operate = node.operate;
        nodeEx.slaves = node.slaves;
        nodeEx.next_step = node.next_step;
        nodeEx.fields = submitToFieldEx(node.fields);
        nodeEx.button = button;
        return JSON.toJSONString(nodeEx);
    }

    /**
     * Serializes one detail row with its own fields. Hidden fields are left out, as in drafts.
     */
    public static String toJSONString(SlaveItem slaveItem) {
        SlaveItemEx slaveItemEx = new SlaveItemEx();
        slaveItemEx.id = slaveItem.id;
        slaveItemEx.slaveId = slaveItem.slaveId;
        slaveItemEx.slaveKeyColumn = slaveItem.slaveKeyColumn;
        slaveItemEx.slaveName = slaveItem.slaveName;
        List<Field> fields = slaveItem.fields;
        slaveItemEx.fields = toFieldEx(fields);
        return JSON.toJSONString(slaveItemEx);
    }
    /**
     * Works like the one-argument form, except that the given field list replaces the row's own
     * fields. The id, slave id, key column and name still come from the row.
     */
    public static String toJSONString(SlaveItem slaveItem, List<Field> fields) {
        SlaveItemEx slaveItemEx = new SlaveItemEx();
        slaveItemEx.id = slaveItem.id;
        slaveItemEx.slaveId = slaveItem.slaveId;
        slaveItemEx.slaveKeyColumn = slaveItem.slaveKeyColumn;
        slaveItemEx.slaveName = slaveItem.slaveName;
        slaveItemEx.fields = toFieldEx(fields);
        return JSON.toJSONString(slaveItemEx);
    }

}
