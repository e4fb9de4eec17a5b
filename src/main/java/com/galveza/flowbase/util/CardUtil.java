package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.card.CardFieldBean;
import com.galveza.flowbase.model.card.CardFieldSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the card layouts of an app view. A saved layout (list, board or calendar) is an object
 * whose entries map a role ("property", e.g. "keyColumn") to the field shown in it:
 * {"type": "list", "keyColumn": {"title": .., "table": .., "field": ..}, ...}; the other
 * entries are plain settings.
 */
public class CardUtil {

    /**
     * The fields placed on the list card, one per role.
     */
    public static List<CardFieldSelectBean> parseCardList(JSONObject config) {
        return parseSelects(config);
    }

    public static List<CardFieldSelectBean> parseCardBoard(JSONObject config) {
        return parseSelects(config);
    }

    public static List<CardFieldSelectBean> parseCardCalendar(JSONObject config) {
        return parseSelects(config);
    }

    /**
     * One placed field from its JSON; null when json is empty or not an object.
     */
    public static CardFieldSelectBean parseCardFieldSelectBean(String json) {
        JSONObject object = JsonUtil.toObject(json);
        return object == null ? null : object.toJavaObject(CardFieldSelectBean.class);
    }

    /**
     * The fields that may be placed on a card, grouped by table: schema maps each table id to its
     * fields (field id → schema with "id" and "title"); the group is named after the table's
     * title when the schemas carry one ("belongsTitle"), else its id.
     */
    public static List<CardFieldBean> parseCardSchema(JSONObject schema) {
        List<CardFieldBean> groups = new ArrayList<>();
        if (schema == null) {
            return groups;
        }
        for (String tableId : schema.keySet()) {
            CardFieldBean group = new CardFieldBean();
            group.setName(tableId);
            JSONObject fields = JsonUtil.toObject(schema.get(tableId));
            if (fields != null) {
                for (String fieldId : fields.keySet()) {
                    JSONObject field = JsonUtil.toObject(fields.get(fieldId));
                    if (field == null || "system".equals(field.getString("type"))) {
                        continue;
                    }
                    String id = TextUtils.isEmpty(field.getString("id")) ? fieldId : field.getString("id");
                    group.getChild().add(new CardFieldSelectBean(field.getString("title"), tableId, id));
                    if (!TextUtils.isEmpty(field.getString("belongsTitle"))) {
                        group.setName(field.getString("belongsTitle"));
                    }
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * The workflow's own fields (JSON array of {"id", "title"} or of placed fields) as one group
     * named "workflow"; null when there are none.
     */
    public static CardFieldBean parseFlowField(String json) {
        JSONArray array = JsonUtil.toArray(json);
        if (array == null || array.isEmpty()) {
            return null;
        }
        CardFieldBean group = new CardFieldBean();
        group.setName("workflow");
        for (int i = 0; i < array.size(); i++) {
            JSONObject field = array.getJSONObject(i);
            if (field == null) {
                continue;
            }
            String id = TextUtils.isEmpty(field.getString("field")) ? field.getString("id") : field.getString("field");
            String table = TextUtils.isEmpty(field.getString("table")) ? "workflow" : field.getString("table");
            group.getChild().add(new CardFieldSelectBean(field.getString("title"), table, id));
        }
        return group;
    }

    private static List<CardFieldSelectBean> parseSelects(JSONObject config) {
        List<CardFieldSelectBean> list = new ArrayList<>();
        if (config == null) {
            return list;
        }
        for (String property : config.keySet()) {
            Object value = config.get(property);
            JSONObject object = value instanceof JSONObject ? (JSONObject) value : null;
            if (object == null && value instanceof String && ((String) value).startsWith("{")) {
                try {
                    object = JSON.parseObject((String) value);
                } catch (Exception e) {
                    object = null;
                }
            }
            if (object == null || !object.containsKey("field")) {
                continue;
            }
            CardFieldSelectBean bean = new CardFieldSelectBean(object.getString("title"),
                    object.getString("table"), object.getString("field"));
            bean.setProperty(property);
            list.add(bean);
        }
        return list;
    }
}
