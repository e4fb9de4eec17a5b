/*
 * Exercises the lego bridge of an H5 page through LegoPage, which calls a bridge action by name
 * with a JSON string argument; each test then checks what the action did on the app side. The
 * effects checked are the native title bar, intents started from the page's activity, the home
 * screen's tab bar, a debug tip and a web permission prompt. Each test gets a fresh TenantServer
 * and a signed-in session before it and stops that server after it, so every page url is built
 * from server.url(). Both call and post are used, and their non-null answers are asserted where
 * the action is expected to reply.
 */
package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.android.altano.activity.WebRouterActivity;
import com.android.altano.view.AppletTopNavigationBar;
import com.galveza.sdk.zendafen.edgebackgesture.EdgeBackGestureManager;
import com.galveza.utils.TenantSession;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import com.alibaba.fastjson.JSONObject;
import com.android.altano.activity.MainActivity;

import app.home.WebBrowserFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * The lego bridge on an H5 page of the app's browser: the page sets the title, hides and shows the
 * title bar, asks whether chat is available, opens another page, dials a number, turns the edge swipe
 * off and on, and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoPageBridgeTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        // The server is started first and kept in the field so stop() can shut it down; signing in
        // comes only once it is up.
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        // Stopping here means no server outlives its test; the next @Before starts a new one.
        server.stop();
    }

    @Test
    public void titleBarNavigationAndClosing() throws Exception {
        // LegoPage opens the url on the app's browser screen with "Leave" as the title, and the
        // title bar shows it until the page changes it.
        LegoPage page = new LegoPage(server.url() + "/h5/leave", "Leave");
        AppletTopNavigationBar bar = page.activity.findViewById(com.android.altano.R.id.fragment_webview_applet_title_layout);
        assertEquals("Leave", bar.getTitleView().getText().toString());

        // The argument is JSON text, and setPageTitle takes its title key; the bar's text changes
        // at once, with no idling needed.
        assertNotNull(page.call("setPageTitle", "{\"title\":\"My leave requests\"}"));
        assertEquals("My leave requests", bar.getTitleView().getText().toString());

        // Hiding and showing go through one action, and the boolean in the JSON picks GONE or
        // VISIBLE.
        page.call("isShowTitleBar", "{\"isShowTitleBar\":false}");
        assertEquals(View.GONE, bar.getVisibility());
        page.call("isShowTitleBar", "{\"isShowTitleBar\":true}");
        assertEquals(View.VISIBLE, bar.getVisibility());

        // isContainsQichat answers from the cached hasChat flag, so the flag is set before the
        // call; the answer is matched as raw JSON text.
        Cache.put("hasChat", true);
        String answer = page.call("isContainsQichat", "{}");
        assertTrue(answer, answer.contains("\"contains\":true"));

        assertNotNull(page.call("openWebview", "{\"url\":\"" + server.url() + "/h5/leave/new\"}"));
        // openWebview leaves this page in place and starts a WebRouterActivity whose
        // webBrowserParam extra carries the requested url.
        Intent next = TenantSession.nextStarted(page.activity);
        assertEquals(WebRouterActivity.class.getName(), next.getComponent().getClassName());
        WebBrowserParam param = next.getParcelableExtra("webBrowserParam");
        assertEquals(server.url() + "/h5/leave/new", param.getUrl());

        // The number becomes a tel: uri on an ACTION_DIAL intent, which opens the dialer rather
        // than placing the call.
        assertNotNull(page.call("callPhone", "{\"phone\":\"13800001111\"}"));
        next = TenantSession.nextStarted(page.activity);
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:13800001111", next.getData().toString());

        // With isBack true, closing the sub-app finishes the activity that hosts the page.
        page.call("closeH5Subapp", "{\"isBack\":true}");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void debugModeOpensWithItsTip() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/leave", "Leave");
        // The debug tip starts GONE, so the VISIBLE check below can only pass because of
        // openDebug.
        View tip = page.activity.findViewById(com.android.altano.R.id.fragment_webview_debug_tip);
        assertEquals(View.GONE, tip.getVisibility());
        assertNotNull(page.call("openDebug", "{}"));
        assertEquals(View.VISIBLE, tip.getVisibility());
        // A second openDebug, sent through post while the tip is already showing, still gets an
        // answer.
        assertNotNull(page.post("openDebug", "{}"));
    }

    @Test
    public void aWebHomeTabHidesAndShowsTheTabBar() throws Exception {
        // Passing true makes the fastjson object keep insertion order; the tab is a custom_app
        // whose extraData link points at a page on the stub server.
        JSONObject tab = new JSONObject(true);
        tab.put("_id", "tab-notices");
        tab.put("type", "custom_app");
        tab.put("title", "Notices");
        JSONObject extra = new JSONObject(true);
        extra.put("app_type", "link");
        extra.put("app_id", server.url() + "/h5/notices");
        tab.put("extraData", extra);
        // The tab is added to the enterprise's directory before MainActivity is built, so the home
        // screen loads it with the other tabs.
        server.directory().enterprise("ent-demo").homeTabs.add(tab);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home tabs load asynchronously; once custom_app appears, its index in homeTypes is also
        // its page and fragment position.
        TenantSession.await(() -> main.homeTypes.contains("custom_app"));
        int position = main.homeTypes.indexOf("custom_app");
        main.viewPager.setCurrentItem(position, false);
        // The tab's web view attaches only after the tab is selected, so the test waits before
        // wrapping the fragment.
        TenantSession.await(() -> ((WebBrowserFragment) main.fragments.get(position)).getAttachedWebView() != null);
        WebBrowserFragment fragment = (WebBrowserFragment) main.fragments.get(position);
        // This LegoPage wraps the fragment's own web view instead of opening a new browser screen.
        LegoPage page = new LegoPage(fragment);

        // On the tab's first page the bar stays; once the page has gone on, the page may hide it.
        assertNotNull(page.call("controllerTabBar", "{\"isShow\":false}"));
        assertEquals(View.VISIBLE, main.tabLayout.getVisibility());
        // The web engine's history: the tab's page, then the one it went on to.
        page.shadow.pushEntryToHistory(server.url() + "/h5/notices");
        page.shadow.pushEntryToHistory(server.url() + "/h5/notices/2");
        // With two history entries, the page has moved past the tab's first page, so the same hide
        // request now takes effect.
        assertNotNull(page.call("controllerTabBar", "{\"isShow\":false}"));
        assertEquals(View.GONE, main.tabLayout.getVisibility());
        // Showing the bar again goes through post instead of call.
        assertNotNull(page.post("controllerTabBar", "{\"isShow\":true}"));
        assertEquals(View.VISIBLE, main.tabLayout.getVisibility());
    }

    /** The page asks for the microphone, which the app already holds: it is asked first, and denied when the user refuses. */
    @Test
    public void aPageIsDeniedTheMicrophoneWhenTheUserRefuses() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/leave", "Leave");
        // Granting RECORD_AUDIO to the app leaves the in-app prompt as the only thing that decides
        // the outcome.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> answers = new ArrayList<>();
        // The web chrome client is called directly with a PermissionRequest that only records
        // "grant" or "deny" into answers.
        page.shadow.getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(server.url());
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_AUDIO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                answers.add("grant");
            }

            @Override
            public void deny() {
                answers.add("deny");
            }
        });
        // Queued work runs so the prompt dialog appears; an empty list shows the request is held
        // until the user answers.
        TenantSession.idle();
        assertTrue(answers.isEmpty());
        // The prompt is taken as the first showing MessageDialog among DialogX's running dialogs.
        MessageDialog ask = (MessageDialog) BaseDialog.getRunningDialogList().stream()
                .filter(d -> d instanceof MessageDialog && d.isShow()).findFirst().get();
        // Pressing the negative button refuses, and exactly one deny must reach the request.
        ask.getDialogImpl().btnSelectNegative.performClick();
        assertEquals(List.of("deny"), answers);
    }
}
