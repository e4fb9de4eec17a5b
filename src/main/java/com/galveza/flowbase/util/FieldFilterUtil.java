package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.galveza.flowbase.model.field.Field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Picks fields out of a form's field list: system fields, identifier (auto-number) fields, and
 * the identifier fields the server reported. Identifier fields are keyed "tableId_fieldId".
 */
public class FieldFilterUtil {

    private static final Pattern SPECIAL_CHAR = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\]");

    /**
     * True for a missing value or an empty JSON value: null, "", "null", "[]" and "{}".
     */
    public static boolean isFieldEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        String v = value.trim();
        return v.isEmpty() || "null".equals(v) || "[]".equals(v) || "{}".equals(v);
    }

    /**
     * The fields without the system fields; null gives an empty list.
     */
    public static List<Field> filterSystemField(List<Field> fields) {
        List<Field> list = new ArrayList<>();
        if (fields != null) {
            for (Field field : fields) {
                if (field.getSchema() != null && "system".equals(field.getSchema().getType())) {
                    continue;
                }
                list.add(field);
            }
        }
        return list;
    }

    /**
     * The keys ("tableId_fieldId") of the identifier fields.
     */
    public static List<String> filterIdentifierField(List<Field> fields) {
        List<String> list = new ArrayList<>();
        if (fields != null) {
            for (Field field : fields) {
                if (isIdentifier(field)) {
                    list.add(key(field));
                }
            }
        }
        return list;
    }

    /**
     * The identifier fields with their values, keyed "tableId_fieldId"; a missing value is "".
     */
    public static Map<String, String> filterIdentifierFieldMap(List<Field> fields) {
        Map<String, String> map = new HashMap<>();
        if (fields != null) {
            for (Field field : fields) {
                if (isIdentifier(field)) {
                    String value = field.getValue() == null ? null : field.getValue().getValue();
                    map.put(key(field), value == null ? "" : value);
                }
            }
        }
        return map;
    }

    /**
     * The identifier fields whose key (or bare field id) is in failKeys, the list the server
     * returned for a failed check; in the order of fields.
     */
    public static List<Field> failIdentifierField(List<Field> fields, List failKeys) {
        List<Field> list = new ArrayList<>();
        if (fields == null || failKeys == null || failKeys.isEmpty()) {
            return list;
        }
        for (Field field : fields) {
            if (!isIdentifier(field)) {
                continue;
            }
            if (failKeys.contains(key(field)) || failKeys.contains(field.getSchema().getId())) {
                list.add(field);
            }
        }
        return list;
    }

    /**
     * The fields without the identifier fields of the given tables (where the user may not set
     * the number); other fields are kept in order.
     */
    public static List<Field> removeIdentifierField(List<Field> fields, List<String> tables) {
        List<Field> list = new ArrayList<>();
        if (fields == null) {
            return list;
        }
        for (Field field : fields) {
            if (isIdentifier(field) && tables != null && tables.contains(field.getTable_id())) {
                continue;
            }
            list.add(field);
        }
        return list;
    }

    /**
     * The text without punctuation and symbols, for search keywords; null gives "".
     */
    public static String filterSpecialChar(String text) {
        if (text == null) {
            return "";
        }
        return SPECIAL_CHAR.matcher(text).replaceAll("").trim();
    }

    private static boolean isIdentifier(Field field) {
        return field != null && field.getSchema() != null && "identifier".equals(field.getSchema().getType());
    }

    private static String key(Field field) {
        return field.getTable_id() + "_" + field.getSchema().getId();
    }
}
