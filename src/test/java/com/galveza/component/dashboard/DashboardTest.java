/*
 * Checks the dashboard screens against a stub tenant server after signing in. The charts screen is
 * opened by its route, and its list fragment's web view is reached through the fragment tags.
 * Messages are then pushed into the page's JavaScript interfaces to drive the title bar. Each test
 * starts and stops its own server, and URLs are checked against that server's address.
 */
package com.galveza.component.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.altano.ShadowCockroach;
import com.galveza.component.aybridge.AYBridge;
import com.galveza.component.webview.JsBridgeWebView;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import app.dashboard.charts.DashboardChartsFragment;
import stubserver.tenant.TenantServer;

/**
 * The dashboard: the charts screen shows the enterprise's dashboard web page and takes its title
 * from the page once the page has gone deeper; a chart opened from an H5 page (openChartDetail)
 * shows its detail page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class DashboardTest {

    // The server is started per test, so page URLs can be checked against its address.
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

    /** The charts screen, opened by its route as the app opens it. */
    private static DashboardChartsActivity openCharts() throws Exception {
        // Navigating by route only starts an intent. The test then creates the activity from it
        // and idles so its fragments are attached.
        ARouter.getInstance().build("/dashboard/charts").navigation();
        DashboardChartsActivity charts = TenantSession.open(TenantSession.nextStarted(null));
        TenantSession.idle();
        return charts;
    }

    // Walks from the activity's home fragment to the list fragment by its tag. It returns the
    // shadow of the web view beneath the bridge view, where loaded URLs and registered interfaces
    // can be read.
    private static ShadowWebView listPage(DashboardChartsActivity charts) {
        JsBridgeWebView web = ((DashboardChartsFragment) charts.homeFragment.getChildFragmentManager()
                .findFragmentByTag("DashboardChartsListViewFragment")).webLayout.getJsBridgeWebView();
        return shadowOf((WebView) web.getView());
    }

    @Test
    public void chartsPageAndChartDetail() throws Exception {
        DashboardChartsActivity charts = openCharts();
        ShadowWebView page = listPage(charts);
        // The page loads after the screen is up, so the URL is awaited rather than read at once.
        TenantSession.await(() -> page.getLastLoadedUrl() != null);
        assertEquals(server.url() + "/space-ent-demo/m/bigdata/dashboard", page.getLastLoadedUrl());

        // Page title shows only once the page has gone past its first page.
        Object endpoint = page.getJavascriptInterface(JsBridgeWebView.JS_INTERFACE_NAME);
        // The first setPageTitle arrives while the shadow still says the page cannot go back, so
        // the bar keeps the screen's own dashboard title. After setCanGoBack(true), the same
        // message puts "Sales" in the bar.
        android.view.View bar = charts.findViewById(R.id.fragment_dashboard_title_layout);
        ((JsBridgeWebView.NativeEndpoint) endpoint).send("{\"handlerName\":\"setPageTitle\",\"data\":{\"title\":\"Sales\"}}");
        TenantSession.idle();
        assertTrue(TenantSession.texts(bar), TenantSession.texts(bar).contains(charts.getString(R.string.qy_dashboard_dashboard_title)));
        page.setCanGoBack(true);
        ((JsBridgeWebView.NativeEndpoint) endpoint).send("{\"handlerName\":\"setPageTitle\",\"data\":{\"title\":\"Sales\"}}");
        TenantSession.idle();
        assertTrue(TenantSession.texts(bar), TenantSession.texts(bar).contains("Sales"));

        // These extras map onto the detail URL. The exact match below fixes the query to mode, id
        // and from in that order; neither chart_from_field nor entId appears in it.
        ARouter.getInstance().build("/dashboard/chartDetail").withString("chart_id", "c-7").withString("chart_mode", "single")
                .withString("from", "portal").withString("chart_from_field", "dashboard").withString("entId", "ent-demo").navigation();
        Intent open = TenantSession.nextStarted(null);
        DashboardChartDetailActivity detail = TenantSession.open(open);
        ShadowWebView chart = shadowOf((WebView) detail.views.webLayout.getJsBridgeWebView().getView());
        TenantSession.await(() -> chart.getLastLoadedUrl() != null);
        assertTrue(chart.getLastLoadedUrl(), chart.getLastLoadedUrl().equals(
                server.url() + "/space-ent-demo/m/dataview/dashboard/detail?mode=single&id=c-7&from=portal"));
    }

    // Checks the same title rule through the other bridge, whose messages carry plugin and params
    // instead of handlerName and data. Going back is allowed before the message is sent, so the
    // title shows at once.
    @Test
    public void pageTitleThroughTheAYBridge() throws Exception {
        DashboardChartsActivity charts = openCharts();
        ShadowWebView page = listPage(charts);
        page.setCanGoBack(true);
        ((AYBridge) page.getJavascriptInterface(AYBridge.JS_INTERFACE_NAME))
                .postMessage("{\"plugin\":\"setPageTitle\",\"params\":{\"title\":\"Orders\"}}");
        TenantSession.idle();
        android.view.View bar = charts.findViewById(R.id.fragment_dashboard_title_layout);
        assertTrue(TenantSession.texts(bar), TenantSession.texts(bar).contains("Orders"));
    }
}
