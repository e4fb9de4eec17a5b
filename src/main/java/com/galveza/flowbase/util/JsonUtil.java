package com.galveza.flowbase.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lenient JSON helpers for server values that may come as JSON text, as parsed objects, or be
 * missing. None of them throws: bad or missing input gives an empty list or null.
 */
public class JsonUtil {

    /**
     * A JSON array of strings, e.g. "[\"a\",\"b\"]"; empty when json is empty or not an array.
     */
    public static List<String> jsonToList(String json) {
        return jsonToList(json, String.class);
    }

    /**
     * A JSON array of clazz items; empty when json is empty or cannot be parsed.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonToList(String json, Class<? super T> clazz) {
        List<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = (List<T>) JSON.parseArray(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * The object itself when it is already a JSONObject, else its text parsed as one; null when
     * it is missing or not an object.
     */
    public static JSONObject toObject(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        try {
            String text = obj instanceof String ? (String) obj : JSON.toJSONString(obj);
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The array itself when it is already a JSONArray, else its text parsed as one; null when it
     * is missing or not an array.
     */
    public static JSONArray toArray(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        try {
            String text = obj instanceof String ? (String) obj : JSON.toJSONString(obj);
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            return JSON.parseArray(text);
        } catch (Exception e) {
            return null;
        }
    }
}
