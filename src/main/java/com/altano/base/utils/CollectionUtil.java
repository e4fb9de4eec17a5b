/*
 * Treats null the same as an empty collection, map or array, and tests array membership with
 * equals.
 */
package com.altano.base.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Whether value equals one of the items.
     */
    public static <T> boolean in(T[] items, T value) {
        if (items != null) {
            for (T item : items) {
                // A null item matches only a null value; otherwise equals decides. So in(new
                // String[]{"a", null}, null) is true, and a null items array always gives false.
                if (item == null ? value == null : item.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
