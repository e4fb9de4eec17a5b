package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads one record of an info list (a JSON object of field id → value plus its access flags and
 * colours) into what its card and its node need.
 */
public class InfoUtil {

    /** The role of the card field that titles a record. */
    public static final String KEY_COLUMN = "keyColumn";

    /**
     * Colours keyed by field id from colours keyed "table_field".
     */
    public static Map<String, String> parseInfoColor(JSONObject colors) {
        return FlowUtil.parseFlowColor(colors);
    }

    /**
     * The values of the fields placed on the card, with their roles and schema types.
     */
    public static List<CardFieldValue> parseInfoCardFieldList(JSONObject data, List<CardFieldSelectBean> cardList,
                                                              Map<String, Schema> schemas) {
        List<CardFieldValue> list = new ArrayList<>();
        if (data == null || cardList == null) {
            return list;
        }
        for (CardFieldSelectBean select : cardList) {
            if (TextUtils.isEmpty(select.getField())) {
                continue;
            }
            CardFieldValue value = new CardFieldValue(select.getField(), data.getString(select.getField()), select.getProperty());
            Schema schema = schemas == null ? null : schemas.get(select.getField());
            value.setType(schema == null ? "" : schema.getType());
            list.add(value);
        }
        return list;
    }

    /**
     * The record's fields, one per schema: readable, deletable as the record says, changeable when
     * the record lists the field in "access_changeable".
     */
    public static List<Field> parseInfoField(JSONObject data, Map<String, Schema> schemas) {
        List<Field> fields = new ArrayList<>();
        if (data == null || schemas == null) {
            return fields;
        }
        boolean deletable = data.getBooleanValue("access_deleteable");
        String changeable = data.getString("access_changeable");
        if (changeable == null) {
            changeable = "";
        }
        for (Schema schema : schemas.values()) {
            Field field = new Field();
            field.setSchema(schema);
            field.table_id = schema.getBelongs();
            Value value = new Value();
            value.setValue(data.getString(schema.getId()));
            value.setAccess_readable(true);
            value.setAccess_deleteable(deletable);
            value.setAccess_changeable(listsId(changeable, schema.getId()));
            field.setValue(value);
            fields.add(field);
        }
        return fields;
    }

    /**
     * Whether the list names the id whole, not as part of a longer id.
     */
    public static boolean listsId(String list, String id) {
        if (id.isEmpty()) {
            return true;
        }
        for (int from = list.indexOf(id); from >= 0; from = list.indexOf(id, from + 1)) {
            int end = from + id.length();
            if ((from == 0 || !isIdChar(list.charAt(from - 1)))
                    && (end == list.length() || !isIdChar(list.charAt(end)))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isIdChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-';
    }

    /**
     * The card value that titles the record, or null when the card has none.
     */
    public static CardFieldValue getInfoPrimary(InfoData infoData) {
        if (infoData == null || infoData.getFieldValueList() == null) {
            return null;
        }
        for (CardFieldValue value : infoData.getFieldValueList()) {
            if (KEY_COLUMN.equals(value.getProperty())) {
                return value;
            }
        }
        return null;
    }
}
