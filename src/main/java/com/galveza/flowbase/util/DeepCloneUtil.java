package com.galveza.flowbase.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Deep copies of bean lists, so a copy can be edited without touching the original.
 */
public class DeepCloneUtil {

    /**
     * A copy of the list and of every bean in it (through JSON, so beans need getters/setters);
     * null gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> list) {
        List<T> copy = new ArrayList<>();
        if (list == null) {
            return copy;
        }
        for (T item : list) {
            copy.add(item == null ? null : (T) JSON.parseObject(JSON.toJSONString(item), item.getClass()));
        }
        return copy;
    }
}
