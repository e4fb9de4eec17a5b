/*
 * Saves cookies into a persistent cookie jar backed by MmkvCookiePersistor, runs NetworkStartup
 * with the user's enterprise cached, then builds a second jar over the same persistor to act as
 * the app after a restart. The test then checks which cookies that second jar would send to the
 * site root and to the enterprise space path. The helper sent turns a jar's cookies for a URL into
 * sorted name=value strings, so the assertions do not depend on the jar's order.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import com.altano.base.cache.Cache;
import com.android.altano.startup.NetworkStartup;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The cookie store of the shared client: persistent cookies survive a restart in the MMKV store,
 * and the start-up keeps only the CURRENT_ENT cookie of the enterprise the user is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class CookieStoreTest {

    private static List<String> sent(PersistentCookieJar jar, HttpUrl url) {
        List<String> cookies = new ArrayList<>();
        for (Cookie cookie : jar.loadForRequest(url)) {
            cookies.add(cookie.name() + "=" + cookie.value());
        }
        // A null comparator sorts by natural String order, and uppercase letters come before
        // lowercase, so "CURRENT_ENT=..." always precedes "lang=...".
        cookies.sort(null);
        return cookies;
    }

    @Test
    public void restartKeepsCookiesAndTheCurrentEnterprise() {
        HttpUrl site = HttpUrl.get("http://tenant.example/");
        HttpUrl space = HttpUrl.get("http://tenant.example/space-ent-demo/api2/portal/portaldata");
        // Clearing the persistor first keeps cookies left by an earlier test out of the store that
        // the restarted jar reads.
        new MmkvCookiePersistor().clear();
        PersistentCookieJar jar = new PersistentCookieJar(new CookieCacheImpl(), new MmkvCookiePersistor());
        jar.saveFromResponse(site, Arrays.asList(
                Cookie.parse(site, "lang=en; Max-Age=86400; Path=/"),
                Cookie.parse(site, "CURRENT_ENT=ent-old; Max-Age=86400; Path=/")));
        // This CURRENT_ENT has path /space-ent-demo, so it is stored beside the root one rather
        // than replacing it. The lang cookie matches the first one in name, domain and path, so it
        // replaces lang=en.
        jar.saveFromResponse(space, Arrays.asList(
                Cookie.parse(space, "CURRENT_ENT=ent-demo; Max-Age=86400; Path=/space-ent-demo"),
                Cookie.parse(space, "lang=zh; Max-Age=86400; Path=/")));

        Cache.put("CacheKey_USER_ENT_ID", "ent-demo");
        new NetworkStartup().create(RuntimeEnvironment.getApplication());

        PersistentCookieJar restarted = new PersistentCookieJar(new CookieCacheImpl(), new MmkvCookiePersistor());
        // The space path gets both its own CURRENT_ENT and lang. The site root gets lang alone,
        // which shows that the startup removed the root CURRENT_ENT=ent-old, whose enterprise
        // differs from the cached one.
        assertEquals(Arrays.asList("CURRENT_ENT=ent-demo", "lang=zh"), sent(restarted, space));
        assertEquals(Arrays.asList("lang=zh"), sent(restarted, site));
    }
}
