package com.altano.base.cache;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.nio.charset.StandardCharsets;

/**
 * The app's key-value cache, stored through MMKV so every process of the app sees the same
 * values. A value is kept as the bytes Parcel writes for it (strings, numbers, booleans, lists,
 * maps, Parcelable and Serializable objects); any other object is kept as fastjson text with its
 * class name. get returns a fresh copy each time, so a changed object must be put again.
 */
public class Cache {

    private static final byte PARCEL = 'P';
    private static final byte JSON_TEXT = 'J';

    /**
     * Must run before any other call (the startup does it first).
     */
    public static void init(Context context) {
        MMKV.initialize(context);
    }

    private static MMKV store() {
        return MMKV.mmkvWithID("cache", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * The "appConfig" store, read and written directly by callers with MMKV's typed methods.
     */
    public static MMKV getAppConfig() {
        return MMKV.mmkvWithID("appConfig");
    }

    /**
     * Putting null removes the key.
     */
    public static void put(String key, Object value) {
        if (value == null) {
            delete(key);
            return;
        }
        store().encode(key, encode(value));
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    /**
     * The stored value, or defaultValue when the key is absent or cannot be read back.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        byte[] bytes = store().decodeBytes(key);
        if (bytes == null || bytes.length == 0) {
            return defaultValue;
        }
        try {
            Object value = decode(bytes);
            return value == null ? defaultValue : (T) value;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean contains(String key) {
        return store().containsKey(key);
    }

    public static void delete(String key) {
        store().removeValueForKey(key);
    }

    private static byte[] encode(Object value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(value);
            return withTag(PARCEL, parcel.marshall());
        } catch (RuntimeException notParcelable) {
            String text = value.getClass().getName() + "\n" + JSON.toJSONString(value);
            return withTag(JSON_TEXT, text.getBytes(StandardCharsets.UTF_8));
        } finally {
            parcel.recycle();
        }
    }

    private static Object decode(byte[] bytes) throws ClassNotFoundException {
        if (bytes[0] == JSON_TEXT) {
            String text = new String(bytes, 1, bytes.length - 1, StandardCharsets.UTF_8);
            int split = text.indexOf('\n');
            Class<?> type = Class.forName(text.substring(0, split), true, Cache.class.getClassLoader());
            return JSON.parseObject(text.substring(split + 1), type);
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 1, bytes.length - 1);
            parcel.setDataPosition(0);
            return parcel.readValue(Cache.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    private static byte[] withTag(byte tag, byte[] data) {
        byte[] bytes = new byte[data.length + 1];
        bytes[0] = tag;
        System.arraycopy(data, 0, bytes, 1, data.length);
        return bytes;
    }
}
