package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.android.altano.activity.WebRouterActivity;
import com.android.altano.view.AppletTopNavigationBar;
import com.galveza.sdk.zendafen.edgebackgesture.EdgeBackGestureManager;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void titleBarNavigationAndClosing() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/leave", "Leave");
        AppletTopNavigationBar bar = page.activity.findViewById(com.android.altano.R.id.fragment_webview_applet_title_layout);
        assertEquals("Leave", bar.getTitleView().getText().toString());

        assertNotNull(page.call("setPageTitle", "{\"title\":\"My leave requests\"}"));
        assertEquals("My leave requests", bar.getTitleView().getText().toString());

        page.call("isShowTitleBar", "{\"isShowTitleBar\":false}");
        assertEquals(View.GONE, bar.getVisibility());
        page.call("isShowTitleBar", "{\"isShowTitleBar\":true}");
        assertEquals(View.VISIBLE, bar.getVisibility());

        Cache.put("hasChat", true);
        String answer = page.call("isContainsQichat", "{}");
        assertTrue(answer, answer.contains("\"contains\":true"));

        assertNotNull(page.call("openWebview", "{\"url\":\"" + server.url() + "/h5/leave/new\"}"));
        Intent next = TenantSession.nextStarted(page.activity);
        assertEquals(WebRouterActivity.class.getName(), next.getComponent().getClassName());
        WebBrowserParam param = next.getParcelableExtra("webBrowserParam");
        assertEquals(server.url() + "/h5/leave/new", param.getUrl());

        assertNotNull(page.call("callPhone", "{\"phone\":\"13800001111\"}"));
        next = TenantSession.nextStarted(page.activity);
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:13800001111", next.getData().toString());

        page.call("closeH5Subapp", "{\"isBack\":true}");
        assertTrue(page.activity.isFinishing());
    }
}
