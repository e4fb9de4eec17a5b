package com.galveza.component.lego;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.altano.appresource.entity.WebBrowserParam;
import com.galveza.component.aybridge.AYBridge;
import com.galveza.sdk.zendafen.AppletPage;

import app.home.WebBrowserFragment;
import com.galveza.component.webview.JsBridgeWebView;
import com.galveza.component.webview.ay.AYWebView;
import com.galveza.utils.TenantSession;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * An H5 page in the app's web fragment (WebBrowserFragment), where JSLib has registered the lego
 * handlers; the tests post what the page's bridge script posts.
 */
final class LegoPage {

    final ActivityController<AppletPage.HostScreen> controller;
    final AppletPage.HostScreen activity;
    final AYWebView web;
    final ShadowWebView shadow;

    LegoPage(String url, String title) throws InterruptedException {
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(url);
        param.setUrlTitle(title);
        ShadowEnvironment.addExternalDir("sdcard");
        controller = Robolectric.buildActivity(AppletPage.HostScreen.class).setup();
        activity = controller.get();
        // Placed as MainActivity places its web tabs.
        WebBrowserFragment fragment = WebBrowserFragment.newInstance(param, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TenantSession.idle();
        web = fragment.getAttachedWebView();
        shadow = shadowOf((WebView) web.getView());
        // The fragment loads the page after a short delay; its reload event comes before any call.
        TenantSession.await(() -> shadow.getLastLoadedUrl() != null);
    }

    /** A page the app placed itself (a home tab, for one). */
    LegoPage(WebBrowserFragment fragment) {
        controller = null;
        activity = null;
        web = fragment.getAttachedWebView();
        shadow = shadowOf((WebView) web.getView());
    }

    /** The screen the last bridge call started for a result, waited for. */
    Intent nextForResult() throws InterruptedException {
        Intent[] next = new Intent[1];
        TenantSession.await(() -> {
            ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
            return (next[0] = r == null ? null : r.intent) != null;
        });
        return next[0];
    }

    /** The page calls the handler; returns the script the app sent back (the answer, if any). */
    String call(String handler, String data) {
        String before = shadow.getLastEvaluatedJavascript();
        Object endpoint = shadow.getJavascriptInterface(JsBridgeWebView.JS_INTERFACE_NAME);
        ((JsBridgeWebView.NativeEndpoint) endpoint).send("{\"handlerName\":\"" + handler + "\",\"callbackId\":\"cb_"
                + handler + "\",\"data\":" + data + "}");
        TenantSession.idle();
        String after = shadow.getLastEvaluatedJavascript();
        return after != null && after != before && after.contains("\"responseId\":\"cb_" + handler + "\"") ? after : null;
    }

    /**
     * The page calls the name through the AYBridge (window.AYBridge.postMessage), which hands it to
     * ZendaFenDefaultPlugin; returns the script of the answer, or null.
     */
    String post(String method, String params) {
        String before = shadow.getLastEvaluatedJavascript();
        AYBridge bridge = (AYBridge) shadow.getJavascriptInterface(AYBridge.JS_INTERFACE_NAME);
        bridge.postMessage("{\"plugin\":\"" + method + "\",\"callbackId\":\"ay_" + method + "\",\"params\":" + params + "}");
        TenantSession.idle();
        String after = shadow.getLastEvaluatedJavascript();
        return after != null && after != before && after.startsWith(AYBridge.CALLBACK_FUNCTION)
                && after.contains("ay_" + method) ? after : null;
    }
}
