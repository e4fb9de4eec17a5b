/*
 * Robolectric tests drive the portal screens against a tenant server that holds the demo
 * directory. Before each test the user signs in through the login screen, and after each test the
 * server stops. Each test opens an activity with SignedIn.open and runs the main looper until the
 * server's replies are drawn. It then checks the screen that was started, the result the screen
 * returned, or the server's own data. Some tests change the directory before a page loads, or mark
 * its tasks as done. One test swaps the router's log stream so it can count requests.
 */
package com.galveza.qy_portal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/** The portal pages against the enterprise's portals on the (stand-in) tenant server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {com.android.altano.ShadowCockroach.class})
public class PortalTest {

    // Set again for each test; tests use its directory() and router() to change or read what the
    // server holds.
    private TenantServer server;

    // SignedIn.start returns only after the signed-in user is in the cache and the screens that
    // login started have been cleared, so each test begins signed in with an empty started-screen
    // queue.
    @Before
    public void signIn() throws Exception {
        server = SignedIn.start(Directory.demo(), "zhangwei", "Altano#2024");
    }

    // The next test's signIn starts a new server on Directory.demo(), so edits that a test makes
    // to the directory stay within that test.
    @After
    public void stop() {
        server.stop();
    }

    /** The standalone portal page shows the components of the user's portal with their entries. */
    @Test
    public void thePortalPageShowsTheUsersPortal() throws Exception {
        // setup() creates, starts and resumes the activity; the "portal" id and "Workbench" name
        // extras choose the demo portal.
        PortalActivity portal = SignedIn.open(PortalActivity.class, new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class)
                .putExtra("portalId", "portal").putExtra("portalName", "Workbench"));
        View root = portal.getWindow().getDecorView();
        // awaitText runs the looper in 20 ms steps for up to 15 s, and each label only shows once
        // the portal reply has been drawn.
        SignedIn.awaitText(root, "Quick entries");
        SignedIn.awaitText(root, "Expense claims");
    }

    /** The home screen's portal tab: its Scan entry opens the scanner; its close button leaves it. */
    @Test
    public void theScanEntryOpensTheScanner() throws Exception {
        // Granted before the tap, since the Scan entry leads to the camera scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        com.android.altano.activity.MainActivity portal = home();
        View root = portal.getWindow().getDecorView();
        // row climbs from the exact "Scan" label to the view directly inside a RecyclerView, which
        // is the row that takes the click.
        SignedIn.row(root, "Scan").performClick();
        // nextScreen looks at the home activity's queue first, then the application's, until one
        // of them has a started screen.
        Intent opened = SignedIn.nextScreen(portal);
        assertEquals(com.galveza.qy_qrcode.activity.CameraScanActivity.class.getName(), opened.getComponent().getClassName());
        com.galveza.qy_qrcode.activity.CameraScanActivity scanner = SignedIn.open(com.galveza.qy_qrcode.activity.CameraScanActivity.class, opened);
        scanner.findViewById(com.galveza.qy_qrcode.R.id.close).performClick();
        // Closing must finish the scanner; await fails the test if isFinishing is not true within
        // 15 s.
        SignedIn.await(scanner::isFinishing);
    }

    /** The home screen's app quick entries open their app's list view, a workflow's and an information app's. */
    @Test
    public void anAppQuickEntryOpensTheAppsList() throws Exception {
        com.android.altano.activity.MainActivity home = home();
        // The Scan row's parent is the quick-entry list, so the app labels are searched only among
        // its rows.
        View entries = (View) SignedIn.row(home.getWindow().getDecorView(), "Scan").getParent();
        // Each string holds the label, the appId and the appType. For "Leave
        // requests:app-leave:workflow", the test taps "Leave requests" and rebuilds the string
        // from the opened page's id and type, so the assert passes only if they are "app-leave"
        // and "workflow".
        for (String app : new String[]{"Leave requests:app-leave:workflow", "Customers:app-customers:information"}) {
            SignedIn.row(entries, app.split(":")[0]).performClick();
            // The started intent carries a WebBrowserParam under "webBrowserParam".
            com.altano.appresource.entity.WebBrowserParam page = SignedIn.nextScreen(home).getParcelableExtra("webBrowserParam");
            assertEquals(app, app.split(":")[0] + ":" + page.getAppId() + ":" + page.getAppType());
            // A workflow app and an information app both open on the list view.
            assertEquals("view", page.getLegoEntry());
        }
    }

    /** The home screen on its portal tab, once its quick entries show, with the screens its start-up opened taken. */
    private static com.android.altano.activity.MainActivity home() throws Exception {
        com.android.altano.activity.MainActivity home = SignedIn.open(com.android.altano.activity.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.android.altano.activity.MainActivity.class));
        SignedIn.awaitText(home.getWindow().getDecorView(), "Scan");
        // Waits 600 ms of real and looper time for start-up replies that show nothing the test
        // could wait on.
        SignedIn.settle(600);
        // The loop body is empty because the condition itself removes one started screen per pass.
        // Once the queue is drained, a later nextScreen returns the screen the test's tap opened,
        // not one left over from start-up.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the start-up opened
        }
        return home;
    }

    /** The message-notice "more" page lists the user's notices with their type icons. */
    @Test
    public void theMessageNoticePageListsTheNotices() throws Exception {
        // This page takes "component_id" with an underscore, where the other detail pages take
        // "componentId".
        com.galveza.qy_portal.detail.MessageNoticeComponentDetailActivity page = SignedIn.open(com.galveza.qy_portal.detail.MessageNoticeComponentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.galveza.qy_portal.detail.MessageNoticeComponentDetailActivity.class)
                        .putExtra("component_id", "cmp-notices").putExtra("entId", "ent-demo"));
        View root = page.getWindow().getDecorView();
        // Both notice titles come from the demo directory, so waiting for both shows that the
        // whole list was drawn.
        SignedIn.awaitText(root, "Li Na asked for 3 days of annual leave");
        SignedIn.awaitText(root, "Your claim \"Hotel for the trade fair\" went on to the finance check");
    }

    /** The switch page lists the portals; picking another one switches it on the server and returns its id. */
    @Test
    public void switchingThePortal() throws Exception {
        PortalSwitchActivity page = SignedIn.open(PortalSwitchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PortalSwitchActivity.class));
        View root = page.getWindow().getDecorView();
        SignedIn.awaitText(root, "Sales desk");
        // Tapping a portal other than the current one should switch it and finish the page.
        SignedIn.row(root, "Sales desk").performClick();
        SignedIn.await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("portal-sales", shadowOf(page).getResultIntent().getStringExtra("portalId"));
        // u-1001 is the signed-in user in the directory. This check proves the switch reached the
        // server, not only the result intent.
        assertEquals("portal-sales", server.directory().find("u-1001").portalId);
    }

    /** The workbench's "more" page lists the steps to handle, and on its third tab the ones the user started. */
    @Test
    public void theWorkbenchPageListsStepsByTab() throws Exception {
        com.galveza.qy_portal.detail.WorkBenchComponentDetailActivity page = SignedIn.open(com.galveza.qy_portal.detail.WorkBenchComponentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.galveza.qy_portal.detail.WorkBenchComponentDetailActivity.class)
                        .putExtra("componentId", "cmp-work").putExtra("entId", "ent-demo").putExtra("componentTitle", "My work"));
        View root = page.getWindow().getDecorView();
        // "Taxi to the customer" is a step to handle, listed on the first tab.
        SignedIn.awaitText(root, "Taxi to the customer");

        ((View) SignedIn.findText(root, page.getString(R.string.qy_portal_tab_i_initiated), false).getParent().getParent()).performClick();
        // The tap above goes to the grandparent of the third tab's label, not to the label itself.
        // This step waits until the list shows the steps the user started.
        SignedIn.awaitText(root, "Hotel for the trade fair");
        // With partial false, findText gives null only when no shown TextView has exactly that
        // text. This proves the first tab's rows were replaced, not added to.
        org.junit.Assert.assertNull(SignedIn.findText(root, "Taxi to the customer", false));
    }

    /** The Workbench's to-do card's "more" page lists each app with steps to handle once, and asks no page after the empty second one. */
    @Test
    public void theTodoMorePageListsEachAppOnce() throws Exception {
        PortalActivity portal = SignedIn.open(PortalActivity.class, new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class)
                .putExtra("portalId", "portal").putExtra("portalName", "Workbench"));
        // The to-do card's full-screen layout shows once the portal has drawn that card, and only
        // then can its "more" view be tapped.
        SignedIn.await(() -> portal.<View>findViewById(R.id.app_todo_fullScreen_layout).isShown());
        java.io.ByteArrayOutputStream calls = new java.io.ByteArrayOutputStream();
        // The log is attached only after the portal has loaded, so only the "more" page's requests
        // go into the buffer. Autoflush makes every line reach the buffer at once.
        server.router().log = new java.io.PrintStream(calls, true);
        portal.findViewById(R.id.app_todo_fullScreen_view).performClick();
        com.galveza.qy_portal.detail.TodoAppComponentDetailActivity page = SignedIn.open(com.galveza.qy_portal.detail.TodoAppComponentDetailActivity.class, SignedIn.nextScreen(portal));
        SignedIn.awaitText(page.getWindow().getDecorView(), page.getString(R.string.qy_portal_all_loaded));
        // Gives any further page request one second to arrive before the log is counted.
        SignedIn.settle(1000);
        // A duplicated app would appear twice, for example "[app-leave, app-expense, app-leave]",
        // and the order must match too.
        assertEquals("[app-leave, app-expense]", page.dataList.stream().map(com.galveza.qy_portal.data.TodoAppData::getAppId).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals(2, calls.toString().split("component/todo").length - 1);
    }

    /** Refreshed once every step is handled, the to-do "more" page lists no app any more. */
    @Test
    public void theTodoMorePageEmptiesOnceAllIsHandled() throws Exception {
        PortalActivity portal = SignedIn.open(PortalActivity.class, new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class)
                .putExtra("portalId", "portal").putExtra("portalName", "Workbench"));
        SignedIn.await(() -> portal.<View>findViewById(R.id.app_todo_fullScreen_layout).isShown());
        portal.findViewById(R.id.app_todo_fullScreen_view).performClick();
        com.galveza.qy_portal.detail.TodoAppComponentDetailActivity page = SignedIn.open(com.galveza.qy_portal.detail.TodoAppComponentDetailActivity.class, SignedIn.nextScreen(portal));
        SignedIn.awaitText(page.getWindow().getDecorView(), page.getString(R.string.qy_portal_all_loaded));
        // Every task of the enterprise is marked done on the server itself, so the next load
        // returns nothing to handle.
        server.directory().enterprise("ent-demo").tasks.forEach(task -> task.put("done", true));
        // Reloads from the first page, as a refresh does.
        page.recycler.startLoadFirst();
        SignedIn.await(() -> page.dataList.isEmpty());
    }

    /** An inline app card set up without its tabs still shows on the portal page, with an empty pager. */
    @Test
    public void anInlineAppCardWithoutTabsShowsAnEmptyPager() throws Exception {
        // Removed before the portal loads, so the card's config arrives without "appTab".
        server.directory().enterprise("ent-demo").componentConfigs.get("cmp-leave").remove("appTab");
        PortalActivity portal = SignedIn.open(PortalActivity.class, new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class)
                .putExtra("portalId", "portal").putExtra("portalName", "Workbench"));
        SignedIn.await(() -> portal.<View>findViewById(R.id.app_todo_fullScreen_layout).isShown());
        // AYSwipeRecyclerView wraps the list; getRecyclerView gives the inner RecyclerView that
        // holds the component holders.
        androidx.recyclerview.widget.RecyclerView list = portal.<com.seapeak.recyclebundle.AYSwipeRecyclerView>findViewById(R.id.componentRecycler).getRecyclerView();
        // card() only looks at attached children, so the list scrolls to the end until the leave
        // card is bound.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waits both for the card to be bound and for its app content to be set, since the pager
        // is filled from that content.
        SignedIn.await(() -> card(list, "cmp-leave") != null && card(list, "cmp-leave").appContentData != null);
        SignedIn.settle(300);
        com.galveza.qy_portal.componentview.AppContentComponentView leave = card(list, "cmp-leave");
        assertEquals(true, leave.isShown());
        // A pager with no tabs has an adapter with zero pages.
        assertEquals(0, leave.viewPager.getAdapter().getCount());
    }

    /** The inline app card of the component shown in the list; null while none is. */
    private static com.galveza.qy_portal.componentview.AppContentComponentView card(androidx.recyclerview.widget.RecyclerView list, String componentId) {
        // Only views attached to the list are searched, so a component that has scrolled out of
        // view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Holders that are not a ComponentHolder give null, which the instanceof check below
            // rejects.
            Object component = holder instanceof com.galveza.qy_portal.component.ComponentHolder ? ((com.galveza.qy_portal.component.ComponentHolder<?>) holder).component : null;
            if (component instanceof com.galveza.qy_portal.componentview.AppContentComponentView
                    && componentId.equals(((com.galveza.qy_portal.componentview.AppContentComponentView) component).componentId)) {
                return (com.galveza.qy_portal.componentview.AppContentComponentView) component;
            }
        }
        return null;
    }

    /** The app-start "more" page lists the entries; a workflow app's entry opens that app's list. */
    @Test
    public void anAppStartEntryOpensTheAppsList() throws Exception {
        com.galveza.qy_portal.detail.AppStartComponentDetailActivity page = SignedIn.open(com.galveza.qy_portal.detail.AppStartComponentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.galveza.qy_portal.detail.AppStartComponentDetailActivity.class)
                        .putExtra("componentId", "cmp-apps"));
        View root = page.getWindow().getDecorView();
        SignedIn.awaitText(root, "Expense claims");
        SignedIn.row(root, "Expense claims").performClick();
        Intent opened = SignedIn.nextScreen(page);
        // A workflow app's entry opens FLowActivity, with the app's id under "appId".
        assertEquals(com.altano.coreflow.workflow.FLowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("app-expense", opened.getStringExtra("appId"));
    }

    /** Taps the chart entry on the app-start "more" page; gives the screen it opens. */
    private static Intent tapSalesChart() throws Exception {
        // The same page and extras as in the test above; the row tapped here is the chart entry.
        com.galveza.qy_portal.detail.AppStartComponentDetailActivity page = SignedIn.open(com.galveza.qy_portal.detail.AppStartComponentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.galveza.qy_portal.detail.AppStartComponentDetailActivity.class)
                        .putExtra("componentId", "cmp-apps"));
        View root = page.getWindow().getDecorView();
        SignedIn.awaitText(root, "Sales this month");
        SignedIn.row(root, "Sales this month").performClick();
        return SignedIn.nextScreen(page);
    }

    /** A chart's entry opens the chart's page of the user's enterprise. */
    @Test
    public void aChartEntryOpensTheChartOfTheUsersEnterprise() throws Exception {
        Intent opened = tapSalesChart();
        assertEquals(com.galveza.dashboard.DashboardChartDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ent-demo", opened.getStringExtra("entId"));
        assertEquals("ch-sales", opened.getStringExtra("chart_id"));
        com.galveza.dashboard.DashboardChartDetailActivity chart = SignedIn.open(com.galveza.dashboard.DashboardChartDetailActivity.class, opened);
        // AYWebLayout wraps a JsBridgeWebView, and getView gives the WebView whose shadow records
        // the URLs it loaded.
        android.webkit.WebView web = (android.webkit.WebView) chart.<com.galveza.component.webview.ay.AYWebLayout>findViewById(com.galveza.dashboard.R.id.dashboard_charts_bwv).getJsBridgeWebView().getView();
        SignedIn.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL is the server address, the enterprise's "space-ent-demo" path and the chart id,
        // with mode=single and from=portal.
        assertEquals(server.url() + "/space-ent-demo/m/dataview/dashboard/detail?mode=single&id=ch-sales&from=portal", shadowOf(web).getLastLoadedUrl());
    }

    /** A chart's page that asks for its share button before the chat flag is kept: the button stays hidden, no crash. */
    @Test
    public void aChartPageAskingForShareWithoutAChatFlagKeepsItHidden() throws Exception {
        com.altano.base.cache.Cache.put("hasChat", null); // not yet kept by a home screen (another test's may have)
        com.galveza.dashboard.DashboardChartDetailActivity chart = SignedIn.open(com.galveza.dashboard.DashboardChartDetailActivity.class, tapSalesChart());
        android.webkit.WebView web = (android.webkit.WebView) chart.<com.galveza.component.webview.ay.AYWebLayout>findViewById(com.galveza.dashboard.R.id.dashboard_charts_bwv).getJsBridgeWebView().getView();
        // Waits for the load before sending to the bridge interface that the page's script calls.
        SignedIn.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        ((com.galveza.component.webview.JsBridgeWebView.NativeEndpoint) shadowOf(web).getJavascriptInterface(com.galveza.component.webview.JsBridgeWebView.JS_INTERFACE_NAME))
                .send("{\"handlerName\":\"isShowShareBtn\",\"data\":{\"isShowShareBtn\":true}}");
        // The JSON sent above goes through the interface named JS_INTERFACE_NAME, as a script
        // would send it. Its "isShowShareBtn" handler asks for the share button. Idling runs the
        // main-thread work this posts before the visibility is read.
        SignedIn.idle();
        // The request is refused because no chat flag is cached, so the button stays hidden.
        assertEquals(View.GONE, chart.findViewById(com.galveza.dashboard.R.id.share).getVisibility());
    }
}
