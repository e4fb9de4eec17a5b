package com.galveza.component_login.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.altano.base.cache.Cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Remembers the accounts and phone numbers that signed in on this device, newest first, for the
 * drop-down of the login form.
 */
public final class LoginCacheUtil {

    /** Accounts that signed in (same key as CacheKey.SAVE_LOGIN_ACCOUNT). */
    public static final String KEY_ACCOUNTS = "CacheKey_login_account";
    /** Phone numbers that signed in with an SMS code. */
    public static final String KEY_PHONES = "CacheKey_login_phone";
    /** How many entries each list keeps. */
    public static final int MAX_SIZE = 5;

    private LoginCacheUtil() {
    }

    /** One remembered sign-in: the name typed and when it last signed in. */
    public static class LoginCacheEntity {
        private String value;
        private long time;

        public LoginCacheEntity() {
        }

        public LoginCacheEntity(String value, long time) {
            this.value = value;
            this.time = time;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /** Fills data with the remembered accounts. */
    public static void setUpAccountData(List<LoginCacheEntity> data) {
        load(KEY_ACCOUNTS, data);
    }

    /** Fills data with the remembered phone numbers. */
    public static void setUpPhoneData(List<LoginCacheEntity> data) {
        load(KEY_PHONES, data);
    }

    /** The names of the entries, in list order. */
    public static List<String> getCacheValue(List<LoginCacheEntity> data) {
        List<String> values = new ArrayList<>();
        for (LoginCacheEntity entity : data) {
            values.add(entity.getValue());
        }
        return values;
    }

    /** Stores the account list as it is now (e.g. after one was deleted). */
    public static void updateAccount(List<LoginCacheEntity> data) {
        save(KEY_ACCOUNTS, data);
    }

    /** Stores the phone list as it is now. */
    public static void updatePhone(List<LoginCacheEntity> data) {
        save(KEY_PHONES, data);
    }

    /** Puts an account that just signed in at the top of the list. */
    public static void cacheAccount(String account) {
        remember(KEY_ACCOUNTS, account);
    }

    /** Puts a phone number that just signed in at the top of the list. */
    public static void cachePhone(String phone) {
        remember(KEY_PHONES, phone);
    }

    private static void remember(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<LoginCacheEntity> data = new ArrayList<>();
        load(key, data);
        Iterator<LoginCacheEntity> iterator = data.iterator();
        while (iterator.hasNext()) {
            if (value.equals(iterator.next().getValue())) {
                iterator.remove();
            }
        }
        data.add(0, new LoginCacheEntity(value, System.currentTimeMillis()));
        while (data.size() > MAX_SIZE) {
            data.remove(data.size() - 1);
        }
        save(key, data);
    }

    private static void load(String key, List<LoginCacheEntity> data) {
        data.clear();
        Object stored = Cache.get(key, null);
        if (!(stored instanceof String) || TextUtils.isEmpty((String) stored)) {
            return;
        }
        try {
            List<LoginCacheEntity> list = JSON.parseArray((String) stored, LoginCacheEntity.class);
            if (list != null) {
                for (LoginCacheEntity entity : list) {
                    if (entity != null && !TextUtils.isEmpty(entity.getValue())) {
                        data.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void save(String key, List<LoginCacheEntity> data) {
        if (data == null || data.isEmpty()) {
            Cache.delete(key);
        } else {
            Cache.put(key, JSON.toJSONString(data));
        }
    }
}
