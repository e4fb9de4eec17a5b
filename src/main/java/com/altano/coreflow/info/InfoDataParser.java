/*
 * Converts an info label list reply into [count, records]. Each InfoData parsed from the data
 * array gets its raw object, link access, follow operate, field and font color maps, card field
 * values and an InfoNode of its fields. It reads the fragment's label fields, appId and tableId;
 * InfoLabelFragment sets those label fields in loadData before any lane request runs.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.cache.ViewSchemaCache;
import com.altano.coreflow.util.InfoDataUtils;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.OperateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Function;

public class InfoDataParser implements Function {
    public final InfoLabelFragment fragment;

    public InfoDataParser(InfoLabelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object apply(Object o) {
        JSONObject result = (JSONObject) o;
        List<String> linkedList = JsonUtil.jsonToList(result.getString("linked"));
        List<InfoData> infoDataList = JsonUtil.jsonToList(result.getString("data"), InfoData.class);
        JSONArray jsonArray = result.getJSONArray("data");
        int size = jsonArray.size();
        // Index i pairs each raw array entry with the bean parsed from the same array, so both
        // lists must line up in order and length.
        for (int i = 0; i < size; i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            InfoData infoData = infoDataList.get(i);
            infoData.setData(obj);
            // Link access is true only when the record id appears in the linked list.
            infoData.setAccess_linked(linkedList.contains(infoData.getId()));
            OperateUtil.setFollowOperate(infoData.getOperate(), infoData.getIs_watch());
            JSONObject fieldColor = obj.getJSONObject("field_color");
            if (fieldColor != null) {
                HashMap<String, String> map = new HashMap<>();
                for (String key : fieldColor.keySet()) {
                    try {
                        String fieldName = fieldColor.getString(key);
                        // The key kept is the text between the first and second underscore, so
                        // "x_12" becomes "12". A key with no underscore throws an index error,
                        // which the catch skips.
                        key = key.split("_")[1];
                        map.put(key, fieldName);
                    } catch (Exception ignored) {
                    }
                }
                infoData.setFile_colormap(map);
            }
            JSONObject fontColor = obj.getJSONObject("font_color");
            if (fontColor != null) {
                HashMap<String, String> map = new HashMap<>();
                for (String key : fontColor.keySet()) {
                    try {
                        String fieldName = fontColor.getString(key);
                        // Same key rule as for field_color, stored in its own map.
                        key = key.split("_")[1];
                        map.put(key, fieldName);
                    } catch (Exception ignored) {
                    }
                }
                infoData.setFont_colormap(map);
            }
            // 卡片布局相关数据
            ArrayList<CardFieldValue> valueList = new ArrayList<>();
            // One value is made per configured card field with a non-empty field name, in the
            // label's order; entries with an empty name are skipped.
            for (CardFieldSelectBean fieldSelectBean : fragment.label.customView.getFields()) {
                if (!TextUtils.isEmpty(fieldSelectBean.getField())) {
                    CardFieldValue value = new CardFieldValue(fieldSelectBean.getField(), obj.getString(fieldSelectBean.getField()), fieldSelectBean.getProperty());
                    // The schema is looked up in the view schema cache under "information_" plus
                    // appId. When no schema matches the table and field id, the type is left
                    // empty.
                    Schema schema = ViewSchemaCache.get()
                            .get("information_" + fragment.appId)
                            .getSchema(fieldSelectBean.getTable(), value.getId());
                    value.setType(schema != null ? schema.getType() : "");
                    valueList.add(value);
                }
            }
            infoData.setFieldValueList(valueList);

            List<Field> fields = InfoDataUtils.getFields(obj, fragment.tableId);
            InfoNode infoNode = new InfoNode();
            infoNode.fields = fields;
            infoNode.is_current_node = false;
            infoNode.workflow_id = fragment.appId;
            infoNode.node_id = fragment.tableId;

            infoData.setInfoNode(infoNode);
        }
        // getIntValue gives 0 when the reply has no count.
        return new Object[]{result.getIntValue("count"), infoDataList};
    }
}
