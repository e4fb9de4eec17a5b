/*
 * Exercises the app market page through its JS bridge without a real browser. The fromPage helper
 * posts a message as the page script would, through the interface the activity registered on the
 * web view, and the checks read back what the app evaluated into the page. The share flow is a
 * round trip: tapping share sends the page a shareOptions request, the test answers with that
 * request's callback id, and only then does the share panel appear.
 */
package com.galveza.appcenter.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.android.altano.ShadowCockroach;
import com.galveza.appcenter.AppCenterR;
import com.galveza.component.webview.JsBridgeWebView;
import com.galveza.component_share.SharePanelFragment;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.tenant.TenantServer;

/**
 * The app market page: the store web page of the tenant, its JS bridge calls (device info, title,
 * share button) and sharing a page through the share panel, where the share SDK's stand-in
 * reports that third-party sharing is not available.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class AppMarketTest {

    // Recreated for each test by the sign-in setup and stopped by the teardown.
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

    /** What the page's bridge script posts to the app. */
    private static void fromPage(JsBridgeWebView web, String message) {
        // Fetches the object the app registered on the web view under the bridge's interface name;
        // the cast relies on it being the bridge's native endpoint.
        Object endpoint = shadowOf((WebView) web.getView()).getJavascriptInterface(JsBridgeWebView.JS_INTERFACE_NAME);
        ((JsBridgeWebView.NativeEndpoint) endpoint).send(message);
        // Drains pending work so any reply the app evaluates into the page is in place before the
        // caller checks it.
        TenantSession.idle();
    }

    @Test
    public void theStorePageTalksToTheAppAndSharesThroughThePanel() throws Exception {
        AppMarketActivity market = Robolectric.buildActivity(AppMarketActivity.class).setup().get();
        JsBridgeWebView web = market.webLayout.getJsBridgeWebView();
        ShadowWebView page = shadowOf((WebView) web.getView());
        // The page loads from the running server's own URL, so the expected address is built from
        // it.
        assertEquals(server.url() + "/m/appstore", page.getLastLoadedUrl());

        // A request carrying callbackId cb_1 must be answered with a script whose responseId is
        // cb_1, which pairs reply and request.
        fromPage(web, "{\"handlerName\":\"getDeviceInfo\",\"callbackId\":\"cb_1\",\"data\":{}}");
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("\"responseId\":\"cb_1\""));
        assertTrue(page.getLastEvaluatedJavascript().contains("\"platform\":\"Android\""));

        fromPage(web, "{\"handlerName\":\"setPageTitle\",\"data\":{\"title\":\"App store\"}}");
        assertEquals("App store", market.getTitleView().getText().toString());

        // The share icon starts hidden and shows only once the page asks for it.
        assertEquals(View.GONE, market.shareIcon.getVisibility());
        fromPage(web, "{\"handlerName\":\"isShowShareBtn\",\"data\":{\"isShowShareBtn\":true}}");
        assertEquals(View.VISIBLE, market.shareIcon.getVisibility());

        // Sharing asks the page what to share, then offers the platforms.
        market.shareIcon.performClick();
        // The app generates the callback id for its shareOptions request; the test captures it
        // from the evaluated script to answer that exact request.
        Matcher ask = Pattern.compile("\"callbackId\":\"([^\"]+)\"").matcher(page.getLastEvaluatedJavascript());
        assertTrue(page.getLastEvaluatedJavascript(), ask.find());
        assertTrue(page.getLastEvaluatedJavascript().contains("\"handlerName\":\"shareOptions\""));
        // The reply carries the captured id as responseId plus the content to share; an empty
        // imageUrl is sent as is.
        fromPage(web, "{\"responseId\":\"" + ask.group(1) + "\",\"responseData\":{\"title\":\"Leave requests\","
                + "\"content\":\"Ask for leave\",\"targetUrl\":\"https://store.example/app-leave\",\"imageUrl\":\"\"}}");
        // The panel is added under the tag "shareDialog" once the page has answered.
        SharePanelFragment panel = (SharePanelFragment) market.getSupportFragmentManager().findFragmentByTag("shareDialog");
        assertNotNull(panel);
        GridView platforms = panel.getDialog().findViewById(com.galveza.component_share.R.id.dialog_share_gv);
        // Five platforms are offered; tapping position 1 ends in the share-failure toast checked
        // below.
        assertEquals(5, platforms.getAdapter().getCount());
        platforms.performItemClick(null, 1, 1);
        TenantSession.idle();
        assertEquals(market.getString(AppCenterR.string.share_failure), TenantSession.lastToast());
    }
}
