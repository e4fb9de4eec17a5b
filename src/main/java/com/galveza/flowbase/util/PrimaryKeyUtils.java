package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galveza.flowbase.model.field.metadata.LocMode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Turns stored field values into the text shown for a record (its "primary key", the title of a
 * list card) and into request values. Stored values may be JSON arrays (multiple choices),
 * carry a datasource marker ("text#@table_field_record"), or hold "@[name](at:id)" mentions.
 */
public class PrimaryKeyUtils {

    private static final String DATASOURCE_MARK = "#@";
    private static final Pattern AT_USER = Pattern.compile("@\\[([^\\]]*)\\]\\(at:[^)]*\\)(\\(type:[^)]*\\))?");

    /**
     * A JSON array value joined with "," ("[\"a\",\"b\"]" gives "a,b"); other text is returned as
     * it is and null gives "".
     */
    public static String filterArr(String value) {
        if (value == null) {
            return "";
        }
        String v = value.trim();
        if (v.startsWith("[") && v.endsWith("]")) {
            try {
                JSONArray array = JSON.parseArray(v);
                List<String> items = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    String item = array.getString(i);
                    if (!TextUtils.isEmpty(item)) {
                        items.add(item);
                    }
                }
                return TextUtils.join(",", items);
            } catch (Exception e) {
                return v.substring(1, v.length() - 1).replace("\"", "");
            }
        }
        return value;
    }

    /**
     * The value without datasource markers: "name#@t_f_1" gives "name", and in a JSON array each
     * item loses its marker. null gives "".
     */
    public static String valueFilter(String value) {
        if (value == null) {
            return "";
        }
        if (!value.contains(DATASOURCE_MARK)) {
            return value;
        }
        String v = value.trim();
        if (v.startsWith("[") && v.endsWith("]")) {
            try {
                JSONArray array = JSON.parseArray(v);
                JSONArray result = new JSONArray();
                for (int i = 0; i < array.size(); i++) {
                    result.add(removeMark(array.getString(i)));
                }
                return result.toJSONString();
            } catch (Exception e) {
                // not an array after all: strip it as plain text
            }
        }
        return removeMark(value);
    }

    /**
     * The title text of a flow list value: markers removed and arrays joined.
     */
    public static String getFlowPrimaryKey(String value) {
        return filterArr(valueFilter(value));
    }

    /**
     * The text of a value of the given field type: the address of a place, the display value of
     * a member/zone/user value, the file name of an attachment; markers are removed. Arrays stay
     * arrays (callers join them with filterArr).
     */
    public static String getPrimaryKey(String type, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String v = valueFilter(value);
        if (type == null) {
            return v;
        }
        try {
            switch (type) {
                case "loc":
                    LocMode.DefaultBean.ValueBean loc = JSON.parseObject(v, LocMode.DefaultBean.ValueBean.class);
                    return loc == null || loc.getMark() == null ? "" : loc.getMark();
                case "org":
                case "zone":
                case "userinfo":
                    if (v.contains("displayValue")) {
                        JSONObject object = JSON.parseObject(v);
                        return object.getString("displayValue");
                    }
                    return v;
                case "attach":
                    return AttachUtil.removeFileId(AttachUtil.parseAttachmentRealName(v));
                case "text":
                    return checkAtUser(v);
                default:
                    return v;
            }
        } catch (Exception e) {
            return v;
        }
    }

    /**
     * The text with mentions shown as "@name": "@[Ann](at:u1)(type:user) hi" gives "@Ann hi".
     * null gives "".
     */
    public static String checkAtUser(String value) {
        if (value == null) {
            return "";
        }
        return AT_USER.matcher(value).replaceAll("@$1");
    }

    private static String removeMark(String value) {
        if (value == null) {
            return "";
        }
        int index = value.lastIndexOf(DATASOURCE_MARK);
        return index >= 0 ? value.substring(0, index) : value;
    }
}
