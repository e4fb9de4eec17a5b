package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import com.altano.base.httplib.RetrofitManager;
import com.tencent.smtt.sdk.CookieManager;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * The same lego calls through the AYBridge, where ZendaFenDefaultPlugin dispatches them: device
 * info is answered, a name it does not serve is refused, printing without the print plugin is
 * declined, and an expired token signs the user out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoPluginBridgeTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void deviceInfoUnknownNamePrintAndSignOut() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/portal", "Portal");

        String info = page.post("getDeviceInfo", "{}");
        assertNotNull(info);
        assertTrue(info, info.contains("\"platform\":\"Android\"") && info.contains("\"isApp\":true"));

        String refused = page.post("transFile", "{}");
        assertTrue(refused, refused.contains("action not supported: transFile"));

        // This app has no print plugin: the user is told, and the page still gets its answer.
        assertNotNull(page.post("printData", "{\"spaceId\":\"ent-demo\",\"appType\":\"workflow\",\"appId\":\"app-leave\",\"instanceId\":\"i-3\"}"));
        assertEquals(page.activity.getString(com.altano.appresource.R.string.qy_resource_unfound_print_plugin), TenantSession.lastToast());

        assertNotNull(page.post("invalidToken", "{}"));
        assertTrue(page.activity.isFinishing());
        Intent login = TenantSession.nextStarted(page.activity);
        assertEquals(1, login.getIntExtra("target", 0));
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }

    @Test
    public void refreshTokenRenewsTheAccessCookieWithTheSignInRefreshToken() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/portal", "Portal");
        HttpUrl base = HttpUrl.get(RetrofitManager.getRetrofitBuilder().getBaseUrl());
        CookieJar jar = RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar();
        String signedIn = cookie(jar, base, "access_token");
        assertNotNull("sign-in gives an access token", signedIn);
        assertTrue(refreshToken(page).contains("true"));

        // The access token has run out: the refresh token brings a new one, which the page's web view gets too.
        jar.saveFromResponse(base, List.of(Cookie.parse(base, "access_token=" + signedIn + "; Path=/; Max-Age=0")));
        assertTrue(refreshToken(page).contains("true"));
        String renewed = cookie(jar, base, "access_token");
        assertNotNull(renewed);
        assertNotEquals(signedIn, renewed);
        assertTrue(CookieManager.getInstance().getCookie(base.toString()).contains("access_token=" + renewed));

        // A refresh token the server never issued is refused.
        jar.saveFromResponse(base, List.of(Cookie.parse(base, "access_token=" + renewed + "; Path=/; Max-Age=0"),
                Cookie.parse(base, "refresh_token=forged; Path=/")));
        assertTrue(refreshToken(page).contains("false"));
    }

    private static String refreshToken(LegoPage page) throws InterruptedException {
        String before = page.shadow.getLastEvaluatedJavascript();
        page.post("refreshToken", "{}");
        String[] answer = new String[1];
        TenantSession.await(() -> {
            String js = page.shadow.getLastEvaluatedJavascript();
            return js != before && js.contains("ay_refreshToken") && (answer[0] = js) != null;
        });
        return answer[0];
    }

    private static String cookie(CookieJar jar, HttpUrl url, String name) {
        for (Cookie cookie : jar.loadForRequest(url)) {
            if (cookie.name().equals(name)) {
                return cookie.value();
            }
        }
        return null;
    }
}
