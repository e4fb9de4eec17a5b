package com.galveza.flowbase.util;

import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.LocMode;
import com.galveza.flowbase.model.field.metadata.NumberMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns stored field values into the text shown to the user, by field type.
 */
public class FieldValueUtil {

    /**
     * The text shown for value of a field with this schema. Datasource markers are removed;
     * places show their address, members/zones their display value, options and lists are joined,
     * dates use the field's format, attachments their file name, numbers may show in Chinese
     * capitals. null gives "".
     */
    public static String getShowValue(Schema schema, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (schema == null || schema.getType() == null) {
            return PrimaryKeyUtils.filterArr(PrimaryKeyUtils.valueFilter(value));
        }
        String display = PrimaryKeyUtils.valueFilter(value);
        switch (schema.getType()) {
            case "loc":
                try {
                    LocMode.DefaultBean.ValueBean loc = JSON.parseObject(display, LocMode.DefaultBean.ValueBean.class);
                    return loc == null || loc.getMark() == null ? "" : loc.getMark();
                } catch (Exception e) {
                    return filterSpecialStr(display);
                }
            case "zone":
            case "userinfo":
            case "org":
                if (display.contains("displayValue")) {
                    try {
                        return JSON.parseObject(display).getString("displayValue");
                    } catch (Exception e) {
                        // not a display object: shown as a list below
                    }
                }
                return filterSpecialStr(display);
            case "multiple":
                return filterSpecialStr(display);
            case "datetime":
                if ("0000-00-00 00:00:00".equals(display)) {
                    return "";
                }
                try {
                    SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat format = new SimpleDateFormat(DateTimeUtil.getTimeFormat(schema));
                    return format.format(stored.parse(display));
                } catch (Exception e) {
                    return display;
                }
            case "attach":
                List<String> names = new ArrayList<>();
                for (String attach : getValueForMultipleField(display)) {
                    names.add(AttachUtil.removeFileId(AttachUtil.parseAttachmentRealName(attach)));
                }
                return TextUtils.join(",", names);
            case "text":
                return Html.fromHtml(PrimaryKeyUtils.checkAtUser(RichTextUtil.filterValue(display))).toString().trim();
            case "number":
                NumberMode mode = SchemaUtil.getMetaDataModel(schema, NumberMode.class);
                if (mode != null && mode.getNumber_upper() == 1) {
                    try {
                        return NumToCN.getCnStr(display);
                    } catch (Exception e) {
                        return display;
                    }
                }
                return display;
            default:
                return PrimaryKeyUtils.filterArr(display);
        }
    }

    /**
     * A JSON list shown as "a,b"; brackets and quotes are dropped from text that is not valid
     * JSON. null gives "".
     */
    public static String filterSpecialStr(String value) {
        if (value == null) {
            return "";
        }
        String v = value.trim();
        if (v.startsWith("[") && v.endsWith("]")) {
            return TextUtils.join(",", getValueForMultipleField(v));
        }
        return v.replace("[", "").replace("]", "").replace("\"", "");
    }

    /**
     * The items of a multiple-choice value (a JSON array); a single value gives a one-item list,
     * empty gives an empty list.
     */
    public static List<String> getValueForMultipleField(String value) {
        List<String> list = new ArrayList<>();
        if (FieldFilterUtil.isFieldEmpty(value)) {
            return list;
        }
        String v = value.trim();
        if (v.startsWith("[")) {
            try {
                List<String> items = JSON.parseArray(v, String.class);
                if (items != null) {
                    for (String item : items) {
                        if (!TextUtils.isEmpty(item)) {
                            list.add(item);
                        }
                    }
                }
                return list;
            } catch (Exception e) {
                // not an array: taken as one value
            }
        }
        list.add(v);
        return list;
    }

    /**
     * The items of a multiple datasource value with their datasource markers removed, so they
     * compare as the texts the user sees.
     */
    public static List<String> getDatasourceValueForMultiple(Schema schema, String value) {
        List<String> list = new ArrayList<>();
        for (String item : getValueForMultipleField(value)) {
            list.add(PrimaryKeyUtils.valueFilter(item));
        }
        return list;
    }
}
