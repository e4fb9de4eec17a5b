package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import com.altano.appresource.entity.WebBrowserParam;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ZendaFenSdk;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import com.altano.base.httplib.RetrofitManager;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.tenant.CoreflowEndpoints;
import stubserver.tenant.TenantServer;

/**
 * The same lego calls through the AYBridge, where ZendaFenDefaultPlugin dispatches them: device
 * info is answered, a name it does not serve is refused, an expired token signs the user out to
 * the login screen; an applet opened through the app's browser route turns debug mode on, renews
 * its access token and prints a workflow record: the print plugin lays out what the server gives
 * for it and hands the page to Android's print framework.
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
    public void deviceInfoUnknownNameAndSignOut() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/portal", "Portal");

        String info = page.post("getDeviceInfo", "{}");
        assertNotNull(info);
        assertTrue(info, info.contains("\"platform\":\"Android\"") && info.contains("\"isApp\":true"));

        String refused = page.post("transFile", "{}");
        assertTrue(refused, refused.contains("action not supported: transFile"));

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {PrintFramework.class})
    public void anAppletOpenedThroughTheBrowserRouteDebugsRenewsItsTokenAndPrints() throws Exception {
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(server.url() + "/h5/leave");
        param.setUrlTitle("Leave");
        AppletPage applet = AppletPage.routed(param);

        // The applet's lego calls: debug mode goes on, the signed-in refresh token renews the access token,
        assertEquals("1", applet.call("openDebug", null).getString("status"));
        assertTrue(ZendaFenSdk.Companion.getINSTANCE().isDebug());
        assertTrue(applet.call("refreshToken", new org.json.JSONObject()).getJSONObject("data").getBoolean("data"));
        // and the record prints.
        applet.call("printData", new org.json.JSONObject().put("spaceId", "ent-demo").put("appType", "workflow")
                .put("appId", "app-leave").put("instanceId", "101"));
        TenantSession.await(() -> PrintFramework.document != null);
        assertTrue(CoreflowEndpoints.of(server.router()).calls.contains("GET api2/data/mobileprinter/wFDetailPrint/app-leave/101/"));
        Bitmap page = null;
        for (Field field : PrintFramework.document.getClass().getDeclaredFields()) {
            if (field.getType() == Bitmap.class) {
                field.setAccessible(true);
                page = (Bitmap) field.get(PrintFramework.document);
            }
        }
        // The header, the record's fields, the signature lines and the QR code, one under another.
        assertTrue(page.getHeight() > page.getWidth() / 2 + 200);
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/print-leave-101.png")) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Android's print framework as far as a job reaches it: the document it is handed. */
    @Implements(PrintManager.class)
    public static class PrintFramework {
        static PrintDocumentAdapter document;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            document = adapter;
            return null;
        }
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
