/*
 * Turns server JSON for forms, info apps and workflows into model objects, and fills two shared
 * caches. Schema parsing comes first: parseBaseData rebuilds the FlowCache schemas, and
 * parseSchemaForView stores a per-table SchemaModel in ViewSchemaCache under appId_viewType.
 * parseMasterTablesForView and parseInfoDatas read cached entries back under the keys they build
 * and use them without a null check, so the matching entry must already be stored. The other
 * methods only read their arguments, apart from the lists they are given to change. They build
 * Field lists, labels, slave and sub-app lists, sort rules and button models, and return them to
 * the caller.
 */
package com.altano.coreflow.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.CoreFlowStrings;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.ViewSchemaCache;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.entity.SchemaModel;
import com.altano.coreflow.entity.ViewBean;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.info.model.board.BoardLaneBean;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.FieldType;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.Value;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.model.slave.SortField;
import com.galveza.flowbase.model.slave.assciate.AssociateItemData;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.InfoUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.flowbase.util.UIEngineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helper with no fields of its own. The only state its methods share is the FlowCache and
 * ViewSchemaCache singletons that they write and read.
 */
public class FormDataUtil {


    /**
     * Adds label fields to fields in place: for each info block field, one label per field in fields
     * whose schema id equals its relative field, carrying the block's value, rank mode and style.
     */
    public static void addLabelField(List<Field> fields, List<InfoBlockField> infos, String masterTableId, FormCacheBean formCacheBean) {
        // Labels go into a separate list and are appended only after the inner scan. The inner
        // loop's size bound therefore stays fixed while it runs, and it never meets labels built
        // in the same pass.
        for (int i = 0; i < infos.size(); i++) {
            List<Field> labels = new ArrayList<>();
            for (int j = 0; j < fields.size(); j++) {
                if (fields.get(j).getSchema().getId().equals(infos.get(i).getRelativeField())) {
                    InfoBlockField blockField = infos.get(i);
                    Field label = new Field();
                    label.table_id = masterTableId;
                    Value value = new Value();
                    value.setValue(blockField.getValue());
                    label.setValue(value);
                    // The label's schema comes from the form cache for the block's own field, but
                    // it takes its metadata from the matched field. setMetadata changes whatever
                    // object getSchema returns.
                    Schema schema = formCacheBean.getSchema(masterTableId, blockField.getField());
                    schema.setMetadata(fields.get(j).getSchema().getMetadata());
                    label.setSchema(schema);
                    label.setRankMode(blockField.getRankMode());
                    label.setLabelFieldId(blockField.getField());
                    Field.StyleBean styleBean = new Field.StyleBean();
                    styleBean.setColor(blockField.getStyle().getColor());
                    styleBean.setFontFamily(blockField.getStyle().getFontFamily());
                    styleBean.setFontSize(blockField.getStyle().getFontSize());
                    label.setStyle(styleBean);
                    labels.add(label);
                }
            }
            // Runs after the scan and before addAll, so anything it removes from fields is an
            // entry already in the list, never a label built in this pass.
            InfoDataUtils.removeRepeatLabelFields( infos.get(i).getField(), fields);
            fields.addAll(labels);
        }
    }


    /**
     * Builds blank fields for a create form. Each schema that passes FieldType.isFieldByUser
     * becomes a Field with an empty string value and all three access flags on, kept in schema
     * order. A null or empty schema list gives an empty list.
     */
    public static List<Field> getFieldsForNew(List<Schema> schemaList) {
        List<Field> dataList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(schemaList)) {
            for (int i = 0; i < schemaList.size(); i++) {
                Schema schema = schemaList.get(i);
                if (FieldType.isFieldByUser(schema.getType())) {
                    Field field = new Field();
                    // The action is fixed at 1 here, while getFieldsForView passes its caller's
                    // action to the same status lookup.
                    field.status = FieldUtil.getFieldStatusByAction(1);
                    field.table_id = schema.getBelongs();
                    field.setSchema(schema);
                    Value value = new Value();
                    value.setValue("");
                    value.setAccess_readable(true);
                    value.setAccess_deleteable(true);
                    value.setAccess_changeable(true);
                    field.setValue(value);
                    dataList.add(field);
                }
            }
        }
        return dataList;
    }


    /**
     * Uses the same filter and order as getFieldsForNew, but each value is read from the record
     * JSON by schema id. Readable is always true. Deletable comes from the record and is the same
     * for every field, and changeable is decided per field.
     */
    public static List<Field> getFieldsForView(JSONObject jsonObject, List<Schema> schemaList, int action) {
        List<Field> dataList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(schemaList)) {
            for (int i = 0; i < schemaList.size(); i++) {
                Schema schema = schemaList.get(i);
                if (FieldType.isFieldByUser(schema.getType())) {
                    Field field = new Field();
                    field.status = FieldUtil.getFieldStatusByAction(action);
                    field.table_id = schema.getBelongs();
                    field.setSchema(schema);
                    Value value = new Value();
                    value.setValue(jsonObject.getString(schema.getId()));
                    value.setAccess_readable(true);
                    value.setAccess_deleteable(jsonObject.getBoolean("access_deleteable"));
                    String changeable = jsonObject.getString("access_changeable");
                    // A field can change only when the record has an access_changeable string and
                    // InfoUtil.listsId(changeable, schemaId) returns true. For example, a record
                    // without that key leaves every field unchangeable.
                    value.setAccess_changeable(changeable != null && InfoUtil.listsId(changeable, schema.getId()));
                    field.setValue(value);
                    dataList.add(field);
                }
            }
        }
        return dataList;
    }


    /**
     * Unlike the two builders above, every schema becomes a field: there is no isFieldByUser
     * filter, and no status or table id is set. A JSONException stops the loop and returns the
     * fields built before it.
     */
    public static List<Field> createFieldsForDF(List<Schema> schemas, JSONObject jsonObject) {
        List<Field> fields = new ArrayList<>();
        try {
            boolean deletable = jsonObject.getBoolean("access_deleteable");
            String changeable = jsonObject.getString("access_changeable");
            if (changeable == null) {
                // A missing access_changeable becomes an empty string, so InfoUtil.listsId is
                // never given null.
                changeable = "";
            }
            for (int i = 0; i < schemas.size(); i++) {
                Schema schema = schemas.get(i);
                Field field = new Field();
                field.setSchema(schema);
                Value value = new Value();
                String v = jsonObject.getString(schema.getId());
                value.setValue(v);
                value.setAccess_readable(true);
                value.setAccess_deleteable(deletable);
                value.setAccess_changeable(InfoUtil.listsId(changeable, schema.getId()));
                field.setValue(value);
                fields.add(field);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fields;
    }


    /**
     * 获取默认标签Id
     */
    public static String getDefaultLabelId(JSONObject appInfo) {
        // Returns null, not an empty string, when appInfo is null or has no default_label key.
        String label = null;
        if (appInfo != null && appInfo.containsKey("default_label")) {
            label = appInfo.getString("default_label");
        }
        return label;
    }

    /**
     * Returns more_label_hide from related_switch. A null appInfo, a missing related_switch or a
     * missing flag each give false.
     */
    public static boolean getShowMoreLabel(JSONObject appInfo) {
        if (appInfo != null && appInfo.containsKey("related_switch")) {
            JSONObject relatedSwitch = appInfo.getJSONObject("related_switch");
            if (relatedSwitch != null && relatedSwitch.containsKey("more_label_hide")) {
                return relatedSwitch.getBooleanValue("more_label_hide");
            }
        }
        return false;
    }

    /**
     * Returns key_column.field. It gives an empty string when key_column is absent or reading it
     * throws. A key_column object without field passes getString's null through.
     */
    public static String getKeyColnum(JSONObject jsonObject) {
        try {
            if (jsonObject.containsKey("key_column")) {
                return jsonObject.getJSONObject("key_column").getString("field");
            } else {
                return "";
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * There are no null checks here: without app_info, getJSONObject returns null and the
     * getString call throws NullPointerException.
     */
    public static String getInfoTitle(JSONObject jsonObject) {
        return jsonObject.getJSONObject("app_info").getString("title");
    }

    /**
     * Parses labelJson twice, once as InfoLabel beans and once as raw JSON, and pairs the two by
     * index so viewInfo can be read from the raw object. A label is kept only for a link-type
     * custom view, or for a list, board or calendar view with the rules below. Any other view type
     * drops the label.
     */
    public static List<InfoLabel> getLabel(String appType, String appId, String labelJson) {
        List<InfoLabel> labels = new ArrayList<>();
        List<InfoLabel> labelList = JSON.parseArray(labelJson, InfoLabel.class);
        JSONArray labelArray = JSON.parseArray(labelJson);
        int size = labelArray.size();
        for (int i = 0; i < size; i++) {
            InfoLabel infoLabel = labelList.get(i);
            JSONObject labelObject = labelArray.getJSONObject(i);
            // A label without viewInfo gets null here, and the following getString throws
            // NullPointerException.
            JSONObject viewInfo = labelObject.getJSONObject("viewInfo");
            ViewBean viewBean = new ViewBean();
            viewBean.setId(labelObject.getString("id"));
            viewBean.setType(viewInfo.getString("type"));
            if ("custom".equals(viewBean.getType())) {
                viewBean.setFrom(viewInfo.getString("from"));
                //只保留链接类型的自定义视图
                if (ViewBean.FROM_LINK.equals(viewBean.getFrom())) {
                    viewBean.setLinkUrl(viewInfo.getString("linkUrl"));
                    infoLabel.customView = viewBean;
                    labels.add(infoLabel);
                }
            } else if ("list".equals(viewBean.getType()) || "board".equals(viewBean.getType())
                    || "calendar".equals(viewBean.getType())) {
                viewBean.setAppType(appType);
                viewBean.setAppId(appId);
                // The field entry is a JSON string of card fields, converted to
                // CardFieldSelectBean items; without it the view's fields are not set.
                if (viewInfo.containsKey("field")) {
                    viewBean.setFields(JsonUtil.jsonToList(viewInfo.getString("field"), CardFieldSelectBean.class));
                }
                if ("board".equals(viewBean.getType())) {
                    // The board's match table, field and title are read once and copied onto each
                    // lane that is kept.
                    JSONObject matchField = viewInfo.getJSONObject("matchField");
                    String matchTableId = matchField.getString("table");
                    String matchFieldId = matchField.getString("field");
                    String matchFieldTitle = matchField.getString("title");
                    ArrayList<BoardLaneBean> lanes = new ArrayList<>();
                    for (BoardLaneBean lane : JsonUtil.jsonToList(viewInfo.getString("lane"), BoardLaneBean.class)) {
                        // Lanes with an empty value list are skipped. For example, three lanes of
                        // which one is empty give a board with two lanes.
                        if (CollectionUtil.isEmpty(lane.getValue())) {
                            continue;
                        }
                        lane.setMatchTableId(matchTableId);
                        lane.setMatchFieldId(matchFieldId);
                        lane.setMatchFieldTitle(matchFieldTitle);
                        lanes.add(lane);
                    }
                    //没有有效泳道的看板不显示
                    if (CollectionUtil.isEmpty(lanes)) {
                        // continue skips the two lines that attach the view and add the label, so
                        // this label is left out entirely.
                        continue;
                    }
                    viewBean.setLanes(lanes);
                }
                infoLabel.customView = viewBean;
                labels.add(infoLabel);
            }
        }
        //二级标签使用父标签的视图
        for (InfoLabel label : labels) {
            if (!CollectionUtil.isEmpty(label.twoLevelLabel)) {
                Iterator<InfoLabel> iterator = label.twoLevelLabel.iterator();
                while (iterator.hasNext()) {
                    iterator.next().customView = label.customView;
                }
            }
        }
        return labels;
    }

    /**
     * Picks a unit-specific resource format by syntax and fills the value into it with
     * String.format. A null syntax becomes an empty string because a switch on a null String
     * throws NullPointerException; it then takes the default format, as any unknown syntax does.
     */
    public static String getStatisticsSumText(String syntax, String value) {
        String sumText = "";
        if (syntax == null) {
            syntax = "";
        }
        switch (syntax) {
            case "meter": //米
                sumText = String.format(AppResourceUtils.getResourceString(CoreFlowStrings.sum_text_meter), value);
                break;
            case "rmb": //人民币
                sumText = String.format(AppResourceUtils.getResourceString(CoreFlowStrings.sum_text_rmb), value);
                break;
            case "dollar": //美元
                sumText = String.format(AppResourceUtils.getResourceString(CoreFlowStrings.sum_text_dollar), value);
                break;
            case "kilogram": //千克
                sumText = String.format(AppResourceUtils.getResourceString(CoreFlowStrings.sum_text_kilogram), value);
                break;
            case "squareMetre": //平方米
                sumText = String.format(AppResourceUtils.getResourceString(CoreFlowStrings.sum_text_square_metre), value);
                break;
            default:
                sumText = String.format(AppResourceUtils.getResourceString(CoreFlowStrings.sum_text_default), value);
                break;
        }
        return sumText;
    }

    /**
     * Treats null, empty, the literal text "null" and "-1" as no instance id. Any other string,
     * including a blank one such as " ", counts as present.
     */
    public static boolean isEmptyInstanceId(String instanceId){
        if(TextUtils.isEmpty(instanceId)
                || "null".equals(instanceId)
                || "-1".equals(instanceId)){
            return true;
        }
        return false;
    }

    /**
     * Each top-level key of jsonObject is a table id whose value must be a JSON object of schema
     * entries. The values are parsed by FlowConfigUtil.parseSchema and indexed by schema id within
     * their table, and the whole model is cached for this app and view type.
     */
    public static void parseSchemaForView(String appId, String viewType, JSONObject jsonObject) {
        List<Schema> schemaList;
        SchemaModel schemaModel = new SchemaModel();
        ArrayMap<String, SimpleArrayMap<String, Schema>> mapArrayMap = new ArrayMap<>();
        for (String tableId : jsonObject.keySet()) {
            // A fresh map per table keeps equal schema ids in different tables apart. Within one
            // table, a later duplicate id overwrites the earlier one.
            SimpleArrayMap<String, Schema> schemaMap = new ArrayMap<>();

            JSONArray schemaArr = new JSONArray();
            // Only the values of the table object are taken; its keys play no part.
            schemaArr.addAll(jsonObject.getJSONObject(tableId).values());
            schemaList = FlowConfigUtil.parseSchema(schemaArr);
            for (Schema schema : schemaList) {
                schemaMap.put(schema.getId(), schema);
            }
            mapArrayMap.put(tableId, schemaMap);
        }
        schemaModel.setSchemas(mapArrayMap);

        // Key example: app a1 with view type list gives a1_list. parseMasterTablesForView builds
        // the same key to find this model.
        ViewSchemaCache.get().add(appId + "_" + viewType, schemaModel);
    }

    /**
     * Rebuilds the FlowCache schemas: it clears them, parses the schemas of every table into one
     * map, then parses the master table again and stores its schemas without system-type entries.
     * masterTableId must be a key of jsonObject; otherwise getJSONObject returns null and addAll
     * below throws.
     */
    public static void parseBaseData(JSONObject jsonObject, String masterTableId) {
        FlowCache.getInstance().clearSchema();
        List<Schema> schemaList;
        JSONArray schemaArr = new JSONArray();
        for (String tableId : jsonObject.keySet()) {
            schemaArr.addAll(jsonObject.getJSONObject(tableId).values());
        }
        schemaList = FlowConfigUtil.parseSchema(schemaArr);
        HashMap<String, Schema> schemaMap = new HashMap<>();
        for (Schema s : schemaList) {
            // The key is schema id plus owning table, so f1 in table t1 gives f1_t1, and the same
            // id in two tables is kept twice. A repeat of both id and table keeps the last one
            // parsed.
            schemaMap.put(s.getId() + "_" + s.getBelongs(), s);
        }
        // The map reaches the cache only after every table is parsed, so the cache holds no
        // schemas between clearSchema and this call.
        FlowCache.getInstance().putSchema(schemaMap);


        //不包含系统字段
        List<Schema> masterTableSchemaList = new ArrayList<>();
        JSONArray masterTableSchema = new JSONArray();
        masterTableSchema.addAll(jsonObject.getJSONObject(masterTableId).values());
        List<Schema> schemas = FlowConfigUtil.parseSchema(masterTableSchema);
        for (Schema s : schemas) {
            // trim lets a padded type such as "system " still be excluded.
            if ("system".equals(s.getType().trim())) {
                continue;
            }
            masterTableSchemaList.add(s);
        }

        FlowCache.getInstance().putMasterTableSchema(masterTableSchemaList);
    }


    /**
     * Parses the data array twice, as InfoData beans and as raw JSON, and pairs them by index so
     * each bean keeps its raw object. For each record it sets the linked flag, the follow operate,
     * the color maps, the card values for showFields, and an InfoNode whose fields come from
     * createFieldsForDF with the view's table schema.
     */
    public static List<InfoData> parseInfoDatas(JSONObject jsonObject, String viewId, String appId, List<CardFieldSelectBean> showFields) {
        // linked holds record ids; a record is access-linked when its id appears in this list.
        List<String> linkedIds = JSON.parseArray(jsonObject.getString("linked"), String.class);
        List<InfoData> dataList = JSON.parseArray(jsonObject.getString("data"), InfoData.class);
        JSONArray dataArray = jsonObject.getJSONArray("data");
        int size = dataArray.size();

        for (int i = 0; i < size; i++) {
            InfoData infoData = dataList.get(i);
            JSONObject data = dataArray.getJSONObject(i);
            infoData.setData(data);
            infoData.setAccess_linked(linkedIds.contains(infoData.getId()));
            OperateUtil.setFollowOperate(infoData.getOperate(), infoData.getIs_watch());

            //文件栏位颜色
            JSONObject fileColorJS = data.getJSONObject("field_color");
            if (fileColorJS != null) {
                HashMap<String, String> fileColorMap = new HashMap<>();
                for (String key : fileColorJS.keySet()) {
                    try {
                        String value = fileColorJS.getString(key);
                        // Keys look like prefix_fieldId, and only the second part is kept: x_name
                        // gives name and x_a_b gives a. A key with no underscore throws inside the
                        // try and is skipped. Two keys with the same second part keep the later
                        // value.
                        key = key.split("_")[1];
                        fileColorMap.put(key, value);
                    } catch (Exception e) {
                    }
                }
                infoData.setFile_colormap(fileColorMap);
            }
            //字体颜色
            JSONObject fontColorJS = data.getJSONObject("font_color");
            if (fontColorJS != null) {
                HashMap<String, String> fontColorMap = new HashMap<>();
                for (String key : fontColorJS.keySet()) {
                    try {
                        String value = fontColorJS.getString(key);
                        // Uses the same key rule as the field colors above.
                        key = key.split("_")[1];
                        fontColorMap.put(key, value);
                    } catch (Exception e) {
                    }
                }
                infoData.setFont_colormap(fontColorMap);
            }
            // This key is the same for every record. The model is needed both for showField types
            // and for the InfoNode's schema list, and neither use checks it for null.
            SchemaModel schemaModel = ViewSchemaCache.get().get("information" + "_" + appId);
            List<CardFieldValue> fieldValueList = new ArrayList<>();
            if (!CollectionUtil.isEmpty(showFields)) {
                for (CardFieldSelectBean showField : showFields) {
                    if (TextUtils.isEmpty(showField.getField())) {
                        continue;
                    }

                    // Each card value pairs the field id with the record's raw string value and
                    // the display property. Its type comes from the cached schema of that field's
                    // own table.
                    CardFieldValue cardFieldValue = new CardFieldValue(showField.getField(), data.getString(showField.getField()), showField.getProperty());
                    cardFieldValue.setType(schemaModel.getSchema(showField.getTable(), cardFieldValue.getId()).getType());
                    fieldValueList.add(cardFieldValue);
                }
            }
            infoData.setFieldValueList(fieldValueList);

            InfoNode infoNode = new InfoNode();

            // The view id serves as the table id for the node's schema list, and again as node_id
            // below.
            List<Schema> list = schemaModel.getTableSchema(viewId);
            infoNode.fields = FormDataUtil.createFieldsForDF(list, data);

            infoNode.is_current_node = false;
            infoNode.workflow_id = appId;
            infoNode.node_id = viewId;
            infoData.setInfoNode(infoNode);
        }

        return dataList;
    }


    /**
     * Keeps only buttons whose type is in an app-type allow list: ADD, Scan, link and app for
     * information apps, and create and link for all others, matched by CollectionUtil.in. Each
     * kept Operate also keeps its source JSON in operateStr. A null array gives an empty list.
     */
    public static List<Operate> getGlobalBtn(String appType, JSONArray globalButton) {
        List<Operate> buttons = new ArrayList<>();
        if (globalButton != null) {
            String[] include;
            if ("information".equals(appType)) {
                include = new String[]{"ADD", "Scan", "link", "app"};
            } else {
                include = new String[]{"create", "link"};
            }
            int length = globalButton.size();
            for (int i = 0; i < length; i++) {
                String operateStr = globalButton.getString(i);
                Operate operate = JSON.parseObject(operateStr, Operate.class);

                // The operate != null check skips entries that parseObject turns into null.
                if (operate != null && CollectionUtil.in(include, operate.type)) {
                    operate.operateStr = operateStr;
                    buttons.add(operate);
                }
            }
        }
        return buttons;
    }


    /**
     * Takes the key set of UIEngineUtil.getFlowTable as the master table ids. It attaches them to
     * the SchemaModel stored under the same appId_viewType key, so parseSchemaForView with those
     * arguments must run first.
     */
    public static void parseMasterTablesForView(String appId, String viewType, JSONObject jsonObject) {
        Map<String, String> masterTables = UIEngineUtil.getFlowTable(jsonObject);
        ArrayList<String> list = new ArrayList<String>(masterTables.keySet());
        String key = appId + "_" + viewType;
        ViewSchemaCache.get().get(key).setMasterTables(list);
    }

    /**
     * Collects each entry's field id in order and skips entries whose field is null or empty. A
     * null array throws NullPointerException here.
     */
    public static List<String> getShowFields(JSONArray fields) {
        List<String> show_fields = new ArrayList<String>();
        int size = fields.size();
        for (int i = 0; i < size; i++) {
            JSONObject object = fields.getJSONObject(i);
            String field = object.getString("field");
            if (TextUtils.isEmpty(field)) {
                continue;
            }
            show_fields.add(field);
        }
        return show_fields;
    }

    /**
     * Like getShowFields, but each id gets its table as a prefix: table t1 and field f1 give
     * t1_f1, and a missing table gives null_f1 through string concatenation. Any exception, a null
     * array included, returns what was collected so far.
     */
    public static List<String> getShowSubappFields(JSONArray fields) {
        List<String> show_fields = new ArrayList<>();
        try {
            int size = fields.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = fields.getJSONObject(i);
                String field = object.getString("field");
                String tableId = object.getString("table");
                if (TextUtils.isEmpty(field)) {
                    continue;
                }
                show_fields.add(tableId + "_" + field);
            }
        } catch (Exception e) {
        }

        return show_fields;
    }

    /**
     * Concatenates the node's slave tables, parsed by parseNodeSlave, with its linked apps, parsed
     * as workflow apps without an expand config. Slave tables come first in the result.
     */
    public static List<Slave> getNodeSlave(JSONObject jsonObject) {
        List<Slave> list = new ArrayList<>();
        JSONArray slave_tables = jsonObject.getJSONArray("slave_tables");
        list.addAll(FormDataUtil.parseNodeSlave(slave_tables));
        JSONArray linkApp = jsonObject.getJSONArray("linkApp");

        list.addAll(InfoDataUtils.parseAccociateAppList("workflow", linkApp, null));
        return list;
    }

    /**
     * Turns each sub-table entry into a Slave. Slave entries become detail tables that can always
     * add, subapp entries become linked child apps, and any other type is dropped. slave_key is
     * looked up by extra plus "_" plus the table id. Any exception stops parsing and returns the
     * slaves built before it.
     */
    private static List<Slave> parseSlaveList(JSONArray subTables, JSONObject expand_config) {
        List<Slave> list = new ArrayList<>();
        try {
            Map<String, String> slaveKeyMap = InfoDataUtils.parseSlaveColumn(expand_config);
            Map<String, SortField> userSet = parseSlaveSort(expand_config);
            int size = subTables.size();
            for (int i = 0; i < size; i++) {
                JSONObject subObject = subTables.getJSONObject(i);
                String type = subObject.getString("type");
                Slave slave = new Slave();
                slave.slaveType = type;
                slave.slaveId = subObject.getString("table_id");
                slave.slaveName = subObject.getString("title");

                if ("slave".equals(type)) { //从表
                    // display is true when the condition object has a display key at all, whatever
                    // its value. A missing condition throws and ends the whole parse.
                    slave.display = subObject.getJSONObject("condition").containsKey("display");
                    slave.isAdd = true;
                    // For example, extra x and table id t look up the key x_t.
                    slave.slave_key = slaveKeyMap.get(subObject.getString("extra") + "_" + slave.slaveId);
                    slave.showFields = getShowFields(subObject.getJSONArray("fields"));
                    // A table with no sort rule gets null from the map built by parseSlaveSort.
                    slave.setSortField(userSet.get(slave.slaveId));
                    list.add(slave);
                } else if ("subapp".equals(type)) { //关联子应用
                    slave.display = true;
                    // isAdd becomes true only when the operate list holds an ADD or create entry;
                    // the loop stops at the first match.
                    if (!FieldFilterUtil.isFieldEmpty(subObject.getString("operate"))) {
                        List<Operate> operateList = JSON.parseArray(subObject.getString("operate"), Operate.class);
                        for (Operate operate : operateList) {
                            if ("ADD".equals(operate.type) || "create".equals(operate.type)) {
                                slave.isAdd = true;
                                break;
                            }
                        }
                    }
                    slave.childAppId = subObject.getString("app_id");
                    slave.childType = subObject.getString("module");
                    slave.childIcon = subObject.getString("icon");

                    slave.slave_key = slaveKeyMap.get(subObject.getString("extra") + "_" + slave.slaveId);
                    // Workflow child apps get table-prefixed field keys from getShowSubappFields;
                    // all other apps get plain field ids.
                    if ("workflow".equals(slave.childType)) {
                        slave.showFields = getShowSubappFields(subObject.getJSONArray("fields"));
                    } else {
                        slave.showFields = getShowFields(subObject.getJSONArray("fields"));
                    }

                    // wf_tables is set only when tables is a non-empty array; otherwise it is left
                    // as it was.
                    if (subObject.containsKey("tables")) {
                        JSONArray jsonArray = subObject.getJSONArray("tables");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<String> lists = new ArrayList<String>();
                            for (int j = 0; j < jsonArray.size(); j++) {
                                lists.add(jsonArray.getString(j));
                            }
                            slave.wf_tables = lists;
                        }
                    }

                    list.add(slave);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps table id to sort rule from the expand config's slave_rule_field. Entries missing a
     * table id, field id or sortBy are skipped, and a later rule for the same table replaces the
     * earlier one. A null config, a missing key or an empty array give an empty map, and a parse
     * failure keeps the rules read before it.
     */
    private static Map<String, SortField> parseSlaveSort(JSONObject expandObject) {
        Map<String, SortField> map = new HashMap<>();

        //表格配置
        if (expandObject != null && expandObject.containsKey("slave_rule_field")) {
            try {
                JSONArray userSet = expandObject.getJSONArray("slave_rule_field");
                if (userSet == null || userSet.isEmpty()) {
                    return map;
                }
                int size = userSet.size();
                for (int i = 0; i < size; i++) {
                    SortField sortField = JSON.parseObject(userSet.getString(i), SortField.class);
                    if (sortField != null && !TextUtils.isEmpty(sortField.getFieldTableId())
                            && !TextUtils.isEmpty(sortField.getFieldId())
                            && !TextUtils.isEmpty(sortField.getSortBy())) {
                        map.put(sortField.getFieldTableId(), sortField);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }


    /**
     * Slaves from the slave array come first, then information-type linked apps from linkApp, and
     * both use expend_config. An exception, such as a missing table array, returns what was parsed
     * before it.
     */
    public static List<Slave> parseSlaveListForDF(JSONObject soonObject) {
        List<Slave> list = new ArrayList<>();
        try {
            // Only the first element of the table array is read; later elements are ignored.
            JSONObject tableObject = soonObject.getJSONArray("table").getJSONObject(0);
            JSONObject expand_object = soonObject.getJSONObject("expend_config");
            //关联子表
            JSONArray subTables = tableObject.getJSONArray("slave");
            list.addAll(parseSlaveList(subTables, expand_object));
            //关联子应用
            JSONArray subApps = tableObject.getJSONArray("linkApp");
            list.addAll(InfoDataUtils.parseAccociateAppList("information", subApps, expand_object));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Each entry is parsed both as a SortField bean and as raw JSON, and sortBy is taken from the
     * raw sort key. A null array gives an empty list. An exception keeps the rules added before
     * it.
     */
    public static List<SortField> parseSortFieldForWF(JSONArray jsonArray) {
        List<SortField> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        try {
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SortField sortField = JSON.parseObject(jsonArray.getString(i), SortField.class);
                sortField.setSortBy(jsonObject.getString("sort"));
                list.add(sortField);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Converts the array straight to Slave beans, then marks every one as slave type and copies
     * needDiaplay into display. A null array throws inside the try, the stack trace is printed,
     * and the result is an empty list.
     */
    public static List<Slave> parseNodeSlave(JSONArray subTables) {
        List<Slave> list = new ArrayList<>();
        try {
            List<Slave> slaves = subTables.toJavaList(Slave.class);
            if (slaves != null) {
                list.addAll(slaves);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Slave slave : list) {
            slave.slaveType = "slave";
            slave.display = slave.needDiaplay;
        }


        return list;
    }


    /**
     * Indexes the sort rules by table id, so a later rule for the same table wins. It then gives
     * each node slave the rule for its slaveId. Slaves without a rule keep their current sort
     * field, and nodes without slaves are skipped. sortFields must not be null.
     */
    public static void setWFSlaveSortField(List<FlowNode> flowNodes, List<SortField> sortFields) {
        ArrayMap<String, SortField> arrayMap = new ArrayMap<String, SortField>();
        for (SortField sortField : sortFields) {
            arrayMap.put(sortField.getFieldTableId(), sortField);
        }

        //关联子表排序
        for (FlowNode node : flowNodes) {
            List<Slave> slaves = node.slaves;
            if (slaves != null) {
                for (Slave slave : slaves) {
                    SortField sortField = arrayMap.get(slave.slaveId);
                    if (sortField != null) {
                        slave.setSortField(sortField);
                    }
                }
            }
        }

    }

    /**
     * Parses the data string into items. Each item is tagged with the given slave id, name and key
     * column, and carries its own id, disable flag, permissions from newSlavePermission and fields
     * from InfoDataUtils.getFields. Only a JSONException is caught, and it returns the items built
     * before it.
     */
    public static List<SlaveItem> getSlaveItems(String dataArr, String slaveId, String slaveName, String slaveKeyField) {
        List<SlaveItem> list = new ArrayList<>();
        JSONArray array;
        try {
            array = JSON.parseArray(dataArr);
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = array.getJSONObject(i);
                SlaveItem slaveItem = new SlaveItem();
                slaveItem.slaveId = slaveId;
                slaveItem.slaveName = slaveName;
                slaveItem.slaveKeyColumn = slaveKeyField;
                slaveItem.id = object.getString("id");
                // getIntValue yields 0 when disable is absent.
                slaveItem.disable = object.getIntValue("disable");

                slaveItem.slaveItemPermission = SlaveItemPermissionUtil.newSlavePermission(object);
                slaveItem.fields = InfoDataUtils.getFields(object, slaveId);
                list.add(slaveItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Builds items by the same steps as getSlaveItems, except that permissions come from each
     * record's operate array through newSubAppAssociatePermission.
     */
    public static List<SlaveItem> getSubAppItems(String dataArr, String subAppid, String slaveName, String slave_key) {
        List<SlaveItem> list = new ArrayList<>();
        JSONArray array;
        try {
            array = JSON.parseArray(dataArr);
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JSONObject object = array.getJSONObject(i);
                SlaveItem slaveItem = new SlaveItem();
                slaveItem.slaveId = subAppid;
                slaveItem.slaveName = slaveName;
                slaveItem.slaveKeyColumn = slave_key;
                slaveItem.id = object.getString("id");
                slaveItem.disable = object.getIntValue("disable");

                slaveItem.slaveItemPermission = SlaveItemPermissionUtil.newSubAppAssociatePermission(object.getJSONArray("operate"));
                slaveItem.fields = InfoDataUtils.getFields(object, subAppid);
                list.add(slaveItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 按钮处理
     */
    public static DetailOperateModel parseOperate(JSONObject jsonObject) {
        DetailOperateModel detailOperateModel = new DetailOperateModel();
        if (jsonObject.containsKey("mainButton")) {
            // An empty object counts as no button, so that slot of the model stays unset.
            if (!jsonObject.getJSONObject("mainButton").isEmpty()) {
                Operate mainButton = JSON.parseObject(jsonObject.getString("mainButton"), Operate.class);
                detailOperateModel.setMainButton(mainButton);
            }
        }
        if (jsonObject.containsKey("secondaryButton")) {
            if (!jsonObject.getJSONObject("secondaryButton").isEmpty()) {
                Operate secondaryButton = JSON.parseObject(jsonObject.getString("secondaryButton"), Operate.class);
                detailOperateModel.setSecondaryButton(secondaryButton);
            }
        }
        if (jsonObject.containsKey("showButton")) {
            if (!jsonObject.getJSONObject("showButton").isEmpty()) {
                Operate showButton = JSON.parseObject(jsonObject.getString("showButton"), Operate.class);
                detailOperateModel.setShowButton(showButton);
            }
        }
        if (jsonObject.containsKey("indexButton")) {
            // indexButton is taken whenever the key exists, even if its array is empty.
            List<Operate> parseArray = JSON.parseArray(jsonObject.getString("indexButton"), Operate.class);
            detailOperateModel.setIndexButton(parseArray);
        }
        if (jsonObject.containsKey("buttonType")) {
            detailOperateModel.setType(jsonObject.getString("buttonType"));
        }
        // The derived type overrides buttonType: a main or secondary button makes it bottom,
        // otherwise a show button makes it top, otherwise buttonType from the JSON stands. For
        // example, buttonType top together with a main button ends as bottom.
        if (detailOperateModel.getMainButton() != null || detailOperateModel.getSecondaryButton() != null) {
            detailOperateModel.setType("bottom");
        } else if (detailOperateModel.getShowButton() != null) {
            detailOperateModel.setType("top");
        }
        return detailOperateModel;
    }

    /**
     * Returns true as soon as one entry in list has type ADD or create. content must hold a list
     * array, or size() throws.
     */
    public static boolean subAppIsAdd(JSONObject content) {
        boolean is_add = false;
        JSONArray jsonArray = content.getJSONArray("list");
        int size = jsonArray.size();
        for (int i = 0; i < size; i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String type = object.getString("type");
            if ("ADD".equals(type) || "create".equals(type)) {
                is_add = true;
                break;
            }
        }
        return is_add;
    }


    /**
     * Returns the first master global button of type pay as an Operate, or null when there is none
     * or reading fails. The match is turned back into a JSON string before it is parsed into an
     * Operate.
     */
    public static Operate parsePayButtonConfig(JSONObject config) {
        try {
            if (config.containsKey("master_global_button")) {
                JSONArray master_global_button = config.getJSONArray("master_global_button");
                int length = master_global_button.size();
                for (int i = 0; i < length; i++) {
                    String type = master_global_button.getJSONObject(i).getString("type");
                    if ("pay".equals(type)) {
                        return JSON.parseObject(master_global_button.getJSONObject(i).toJSONString(), Operate.class);
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null when config has no scan_button key, but an empty list when the key holds an
     * empty array, so null and empty mean different things. Each Operate keeps its source JSON in
     * operateStr. An exception returns the list filled so far.
     */
    public static List<Operate> parseScanCodeOperate(JSONObject config){
        List<Operate> scanCodeOperates = null;
        try{
            if(config.containsKey("scan_button")){
                scanCodeOperates = new ArrayList<>();

                JSONArray jsonArray = config.getJSONArray("scan_button");
                int size = jsonArray.size();
                for (int i=0;i<size;i++){
                    String json = jsonArray.getString(i);
                    Operate operate = JSON.parseObject(json,Operate.class);
                    operate.operateStr = json;
                    scanCodeOperates.add(operate);

                }
            }
            return scanCodeOperates;
        }catch (Exception e){

        }
        return scanCodeOperates;
    }

    /**
     * Builds its result by the same steps as parseScanCodeOperate, with the same null, empty and
     * partial-list cases.
     */
    public static List<Operate> parseScanCodeOperateAll(JSONObject config){
        List<Operate> scanCodeOperates = null;
        try{
            if(config.containsKey("scan_button")){
                scanCodeOperates = new ArrayList<>();

                JSONArray jsonArray = config.getJSONArray("scan_button");
                int size = jsonArray.size();
                for (int i=0;i<size;i++){
                    String json = jsonArray.getString(i);
                    Operate operate = JSON.parseObject(json,Operate.class);
                    operate.operateStr = json;
                    scanCodeOperates.add(operate);

                }
            }
            return scanCodeOperates;
        }catch (Exception e){

        }
        return scanCodeOperates;
    }


    /**
     * Turns every top-level value into its getString form, so nested objects become JSON text. The
     * id is read from that same map, so a record without id gets a null id.
     */
    public static AssociateItemData parseAssociateItemData(JSONObject jsonObject) {
        Set<String> keys = jsonObject.keySet();
        HashMap<String, String> field_value_map = new HashMap<>();
        for (String key : keys) {
            field_value_map.put(key, jsonObject.getString(key));
        }
        AssociateItemData data = new AssociateItemData();
        data.setValueMap(field_value_map);
        data.setId(field_value_map.get("id"));
        return data;
    }


    /**
     * Looks for the pay button where parseOperate's layout type puts buttons. For top it checks
     * the show button, then the first pay entry in indexButton. For bottom it checks main, then
     * secondary, then indexButton. Any other type, null included, returns null.
     */
    public static Operate parsePayButtonConfig(DetailOperateModel operateModel) {
        Operate payButton = null;
        int length = 0;

        if ("top".equals(operateModel.getType())) {
            if (operateModel.getShowButton() != null && "pay".equals(operateModel.getShowButton().type)) {
                payButton = operateModel.getShowButton();
            } else {
                // A null indexButton list throws inside the try, which leaves payButton null.
                try {
                    length = operateModel.getIndexButton().size();
                    for (int i = 0; i < length; i++) {
                        if ("pay".equals(operateModel.getIndexButton().get(i).type)) {
                            payButton = operateModel.getIndexButton().get(i);
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        } else if ("bottom".equals(operateModel.getType())) {
            if (operateModel.getMainButton() != null && "pay".equals(operateModel.getMainButton().type)) {
                payButton = operateModel.getMainButton();
            } else if (operateModel.getSecondaryButton() != null && "pay".equals(operateModel.getSecondaryButton().type)) {
                payButton = operateModel.getSecondaryButton();
            } else {
                try {
                    length = operateModel.getIndexButton().size();
                    for (int i = 0; i < length; i++) {
                        if ("pay".equals(operateModel.getIndexButton().get(i).type)) {
                            payButton = operateModel.getIndexButton().get(i);
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }


        return payButton;
    }

}
