/*
 * Adds form field values to outgoing HTTP request parameters or to a name/value map. Values whose
 * text starts with "[" are treated as JSON arrays and sent as string lists, and other values are
 * sent as one string. The data-source variant also passes each id through
 * PrimaryKeyUtils.valueFilter before adding it.
 */
package com.altano.coreflow.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.base.httplib.param.RequestParams;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamUtil {
    /**
     * A null value is sent as the empty string, so the key is always present in params.
     */
    public static void addParamValue(RequestParams params, String key, String value) {
        if (value == null) {
            value = "";
        }

        if (value.startsWith("[")) { //直接走多选字段的处理流程
            ArrayList<String> list = new ArrayList();
            try {
                // An array FieldFilterUtil reports as empty is sent as the empty string instead of
                // an empty list.
                if (!FieldFilterUtil.isFieldEmpty(value)) {
                    JSONArray array = JSON.parseArray(value);
                    int size = array.size();
                    for (int i = 0; i < size; i++) {
                        list.add(array.getString(i));
                    }

                    params.add(key, list);
                } else {
                    params.add(key, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the text starts with "[" but is not valid JSON, it is cleaned with
                // PrimaryKeyUtils.filterArr and sent as one string.
                value = PrimaryKeyUtils.filterArr(value);
                params.add(key, value);
            }
        } else {
            params.add(key, value);
        }
    }

    public static void addParamValueWithDatasource(RequestParams params, String key, String value) {
        if (value == null) {
            value = "";
        }

        if (value.startsWith("[")) {//直接走多选字段的处理流程
            ArrayList<String> list = new ArrayList();
            try {
                if (!FieldFilterUtil.isFieldEmpty(value)) {
                    JSONArray array = JSON.parseArray(value);
                    int size = array.size();
                    String id;
                    for (int i = 0; i < size; i++) {
                        id = array.getString(i);
                        // Each array element is filtered on its own before being listed.
                        id = PrimaryKeyUtils.valueFilter(id);
                        list.add(id);
                    }

                    params.add(key, list);
                } else {
                    params.add(key, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure both filters run, valueFilter first and then filterArr, on
                // the whole string.
                value = PrimaryKeyUtils.valueFilter(value);
                value = PrimaryKeyUtils.filterArr(value);
                params.add(key, value);
            }
        } else {
            // Non-array data-source values get the same per-id filter as array elements.
            value = PrimaryKeyUtils.valueFilter(value);
            params.add(key, value);
        }
    }

    /**
     * Builds {"name": key, "value": ...} with the same array detection as addParamValue; value
     * must not be null because startsWith is called on it.
     */
    public static Map<String, Object> requestMap(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", key);
        if (value.startsWith("[")) {
            List<String> list = new ArrayList<>();
            try {
                if (!FieldFilterUtil.isFieldEmpty(value)) {
                    JSONArray array = JSON.parseArray(value);
                    int size = array.size();
                    for (int i = 0; i < size; i++) {
                        list.add(array.getString(i));
                    }

                    map.put("value", list);
                } else {
                    // Unlike addParamValue, an empty array or a parse failure keeps the original
                    // string as the value instead of "".
                    map.put("value", value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                map.put("value", value);
            }
        } else {
            map.put("value", value);
        }

        return map;
    }
}
