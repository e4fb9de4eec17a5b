/*
 * Persists OkHttp cookies for PersistentCookieJar in an MMKV store opened by the id cookie, with
 * one entry per cookie. Each cookie is keyed by cookieKey and stored as the string that
 * SerializableCookie encodes. loadAll decodes every entry back and skips those that fail to
 * decode. Every method reopens the store by the same id, so all of them read and write the same
 * entries.
 */
package app.net;

import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * 用于持久化cookie
 */
public class MmkvCookiePersistor implements CookiePersistor {
    public static String cookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public void clear() {
        MMKV mmkv = MMKV.mmkvWithID("cookie");
        mmkv.clear();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> results = new ArrayList<>();
        MMKV mmkv = MMKV.mmkvWithID("cookie");
        String[] keys = mmkv.allKeys();
        // A null key array maps to -1, so a null or empty store both return the empty list.
        if ((keys == null ? -1 : keys.length) <= 0) {
            return results;
        }
        SerializableCookie serializableCookie = new SerializableCookie();
        for (String key : keys) {
            // Entries whose stored string does not decode to a Cookie come back null and are left
            // out of the result.
            Cookie cookie = serializableCookie.decode(mmkv.decodeString(key));
            if (cookie != null) {
                results.add(cookie);
            }
        }
        return results;
    }

    @Override
    public void removeAll(Collection<Cookie> collection) {
        MMKV mmkv = MMKV.mmkvWithID("cookie");
        for (Cookie item : collection) {
            // Removal uses the same derived key as saving, so only the entry with a matching
            // scheme, domain, path and name is removed.
            mmkv.remove(cookieKey(item));
        }
    }

    @Override
    public void saveAll(Collection<Cookie> collection) {
        MMKV mmkv = MMKV.mmkvWithID("cookie");
        SerializableCookie serializableCookie = new SerializableCookie();
        for (Cookie item : collection) {
            // Encoding under an existing key replaces that entry, so saving a cookie again
            // overwrites the earlier value.
            mmkv.encode(cookieKey(item), serializableCookie.encode(item));
        }
    }
}
