/*
 * Opens applets through AppletPage, with the main service bound and the applet process started in
 * setUp before each test. Each test then checks one area: the WebUI slot and its entry in
 * AppProcessManager, bridge replies, the navigation bar, the menu's reload, or the binding's life
 * cycle. Bridge replies carry a status string, which is "1" on success in these checks. The
 * navigation bar is read from the ZendaFenWebViewManager singleton, not from the activity, so it
 * reflects whichever applet screen is current.
 */
package com.galveza.sdk.zendafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppletInfo;
import com.galveza.utils.TenantSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.applet.AppProcessManager;
import app.theme.res.IdRes;
import com.galveza.sdk.zendafen.util.ZendaFenWebViewManager;
import com.galveza.sdk.zendafen.widget.WebNavigationBar;

/**
 * Running an applet: the host starts it through the applet API manager, it comes up in a WebUI
 * slot, binds the main-process service, registers itself there, loads its page and answers the
 * page's bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class ZendaFenAppHomeActivityTest {

    // Every test opens this same page, and the URL is also the key AppProcessManager.getProcess
    // looks the registered process up by.
    private static final String URL = "https://apps.example.test/microapp/h5/42/index.html";

    @Before
    public void setUp() throws Exception {
        AppletPage.bindMainService();
        AppletPage.startAppletProcess();
    }

    @Test
    public void startAppletLoadsPageAndRegistersWithMainProcess() throws Exception {
        AppletRequestParam param = new AppletRequestParam(URL, "Leave requests", "ent1", "information", "42", false, false, true);
        AppletPage applet = AppletPage.open(param);

        // The slot is the concrete activity class picked for the applet. Its simple name must
        // start with WebUI and must also end the activity name the process registered.
        String slot = applet.activity.getClass().getSimpleName();
        assertTrue(slot.startsWith("WebUI"));
        assertEquals(URL, applet.page.getLastLoadedUrl());
        ZendaFenAppProcess process = AppProcessManager.INSTANCE.getProcess(URL);
        assertNotNull("the applet registered its process with the main service", process);
        assertTrue(process.getActivityName().endsWith(slot));

        // status "1" marks a successful bridge call, and data holds its payload, here the platform
        // name.
        JSONObject reply = applet.call("getSystemInfo", null);
        assertEquals("1", reply.getString("status"));
        assertEquals("android", reply.getJSONObject("data").getString("platform"));
    }

    @Test
    public void pageSetsItsNavigationBarTitleAndItems() throws Exception {
        AppletPage applet = AppletPage.open(new AppletRequestParam(URL, "Leave requests", "ent1", "information", "42", false, false, true));
        WebNavigationBar bar = ZendaFenWebViewManager.Companion.getINSTANCE().getNavigationBar();

        assertEquals("1", applet.call("setNavigationBarTitle", new JSONObject().put("title", "My requests")).getString("status"));
        assertEquals("My requests", bar.getTitleView().getText().toString());

        JSONObject items = new JSONObject().put("items", new JSONArray().put(new JSONObject().put("id", "add").put("text", "New")));
        // setNavigationBar with only right items must keep the title set before and add one view
        // per item to the right layout; one item gives one child.
        assertEquals("1", applet.call("setNavigationBar", new JSONObject().put("right", items)).getString("status"));
        assertEquals("My requests", bar.getTitleView().getText().toString());
        assertEquals(1, bar.navigationBar.getRightLayout().getChildCount());
        // Its tap reaches the page as an event.
        bar.navigationBar.getRightLayout().getChildAt(0).performClick();
        // Idles so the click's event reaches the page before lastEvent reads it.
        AppletPage.idle();
        assertEquals("add", applet.lastEvent("RightNavigationBarClick").getJSONObject("data").getString("id"));
    }

    /** "Reload" in an app-center applet's menu opens its first page afresh, with no way back to the pages before. */
    @Test
    public void reloadFromTheMenuLeavesNoWayBack() throws Exception {
        AppletPage applet = AppletPage.open(new AppletRequestParam(URL, "Leave requests", "ent1", "information", "42", false, false, false));
        applet.activity.updateAppletInfo(new ZendaFenAppletInfo("Demo", "", "ent1", "1", "", "", false, "", "information", "42",
                "Leave requests", "#26caa1", "", List.of()));
        // The user went on to a request's page.
        applet.page.pushEntryToHistory(URL);
        // Two history entries give the WebView pages to go back to, so canGoBack being false at
        // the end comes from the reload and not from an empty history.
        applet.page.pushEntryToHistory(URL + "#/request/7");
        WebNavigationBar bar = ZendaFenWebViewManager.Companion.getINSTANCE().getNavigationBar();

        bar.menuView.performClick();
        AppletPage.idle();
        RecyclerView actions = ShadowDialog.getLatestDialog().findViewById(IdRes.action_menu_rv);
        // RecyclerView creates no row views until it is measured and laid out, so getChildAt(0)
        // would be null without this.
        TenantSession.layout(actions);
        assertTrue(TenantSession.texts(actions.getChildAt(0)).contains("Reload"));
        TenantSession.tapRow(actions, 0);
        AppletPage.idle();
        // The WebView reports the reloaded page done.
        applet.page.getWebViewClient().onPageFinished((android.webkit.WebView) applet.webView.getView(), URL);

        assertFalse(applet.webView.canGoBack());
        assertEquals(View.GONE, bar.backView.getVisibility());
    }

    @Test
    public void appletClosedBeforeTheMainServiceConnectsUnbindsIt() throws Exception {
        // Only the start intent is used here. The activity is built by hand from the class name it
        // names, so create and destroy can be driven without any looper idling in between.
        Intent started = AppletPage.start(new AppletRequestParam(URL, "Leave requests", "ent1", "information", "42", false, false, true));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Bindings already held, such as the one from setUp's bindMainService, are counted first,
        // and the checks below compare against this count.
        int bound = app.getBoundServiceConnections().size();

        // The screen binds the main service and is closed before the connection arrives.
        @SuppressWarnings("unchecked")
        ActivityController<? extends ZendaFenAppHomeActivity> screen = Robolectric.buildActivity(
                (Class<? extends ZendaFenAppHomeActivity>) Class.forName(started.getComponent().getClassName()), started).create();
        // create must add exactly one binding, and destroy, with no idling in between, must remove
        // that same one.
        assertEquals(bound + 1, app.getBoundServiceConnections().size());
        screen.destroy();
        assertEquals(bound, app.getBoundServiceConnections().size());
    }
}
