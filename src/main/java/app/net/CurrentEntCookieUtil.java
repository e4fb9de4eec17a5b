/*
 * Rewrites the persisted cookies so that exactly one CURRENT_ENT cookie, if any exists, sits at
 * the end of the saved list. One matching the cached enterprise id is preferred. Otherwise the
 * last CURRENT_ENT cookie found is kept, and all other CURRENT_ENT cookies are dropped.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.altano.base.cache.Cache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class CurrentEntCookieUtil {

    public static void syncCurrentEntCookie(Context context) {
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        // With no cached enterprise id, or no stored cookies, the store is left untouched.
        if (TextUtils.isEmpty(entId)) return;
        MmkvCookiePersistor persistor = new MmkvCookiePersistor();
        List<Cookie> cookies = persistor.loadAll();
        if (cookies == null || cookies.isEmpty()) return;
        Cookie currentEntCookie = null;
        for (Cookie cookie : cookies) {
            String name = cookie.name();
            String value = cookie.value();
            // The first cookie whose name and value both match wins.
            if ("CURRENT_ENT".equals(name) && entId.equals(value)) {
                currentEntCookie = cookie;
                break;
            }
        }
        List<Cookie> newCookies = new ArrayList<>();
        Cookie finalCurrentEntCookie = currentEntCookie;
        // 如果包含当前企业id的CurrentEnt, 则需要把它移到list的最后面
        if (finalCurrentEntCookie != null) {
            for (Cookie cookie : cookies) {
                String name = cookie.name();
                if (!"CURRENT_ENT".equals(name)) {
                    newCookies.add(cookie);
                }
            }
            newCookies.add(finalCurrentEntCookie);
        } else {
            // Example: cached id 3 and cookies [A, CURRENT_ENT=1, B, CURRENT_ENT=2] have no match,
            // so the result is [A, B, CURRENT_ENT=2].
            for (Cookie cookie : cookies) {
                String name = cookie.name();
                if (!"CURRENT_ENT".equals(name)) {
                    newCookies.add(cookie);
                } else {
                    finalCurrentEntCookie = cookie;
                }
            }
            if (finalCurrentEntCookie != null) {
                newCookies.add(finalCurrentEntCookie);
            }
        }
        // The store is cleared before the save so that the dropped CURRENT_ENT entries do not
        // remain.
        persistor.clear();
        persistor.saveAll(newCookies);
    }
}
