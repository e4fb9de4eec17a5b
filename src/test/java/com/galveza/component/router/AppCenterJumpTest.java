/*
 * Tests the app-center jump service obtained from RouterServiceUtil with a signed-in session and a
 * fresh stub server per test. activityJump maps a link path to a screen: a fixed path opens its
 * activity, a space- prefix gives the enterprise id, another leading-slash path opens in the
 * browser with its title, and a link without a leading slash only shows the link-error toast.
 * noticeClick opens a notice's link in the browser, or an in-app page for a known app. Each jump
 * is checked by reading the next intent started from the host screen.
 */
package com.galveza.component.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altano.appresource.entity.WebBrowserParam;
import com.android.altano.ShadowCockroach;
import com.galveza.component.portal.api.entity.NoticeContent;
import com.galveza.export.router.IAppCenterJumpService;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * The app/notice jump service, as the app obtains it through RouterServiceUtil: links of the app
 * center open the dashboard, the sign-in camera, the IoT sensor page of the enterprise named in the
 * link, a page of the tenant site in the browser, and an unusable link only tells the user so;
 * notice clicks open their link or the page of their app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class AppCenterJumpTest {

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

    // Reads the next intent started from the host screen and returns only its class name.
    private static String started(AppletPage.HostScreen from) throws InterruptedException {
        return TenantSession.nextStarted(from).getComponent().getClassName();
    }

    @Test
    public void appCenterLinksOpenTheirPages() throws Exception {
        // A HostScreen built through Robolectric acts as the activity that jumps start from.
        AppletPage.HostScreen home = Robolectric.buildActivity(AppletPage.HostScreen.class).setup().get();
        IAppCenterJumpService jump = RouterServiceUtil.getAppCenterJumpService();

        jump.activityJump(home, "/dashboard", "Charts");
        assertEquals("com.galveza.component.dashboard.DashboardChartsActivity", started(home));

        jump.activityJump(home, "/signIn", "Sign in");
        assertTrue(started(home).endsWith("AYCameraSignActivity"));

        // The enterprise id comes from the space- segment, so "/space-ent-demo/..." sends
        // "ent-demo" as the entId extra.
        jump.activityJump(home, "/space-ent-demo/mobileview/pointParse", "Sensors");
        Intent sensors = TenantSession.nextStarted(home);
        assertEquals("com.galveza.iot.sensor.SensorLocActivity", sensors.getComponent().getClassName());
        assertEquals("ent-demo", sensors.getStringExtra("entId"));

        // A leading-slash path that no screen takes is passed unchanged as the browser url, with
        // the given title.
        jump.activityJump(home, "/m/notice/12", "Notice");
        Intent web = TenantSession.nextStarted(home);
        WebBrowserParam param = web.getParcelableExtra("webBrowserParam");
        assertEquals("/m/notice/12", param.getUrl());
        assertEquals("Notice", param.getUrlTitle());

        // Without a leading slash the link is unusable: only the link-error toast shows and
        // nothing is started.
        jump.activityJump(home, "notice-12", "Notice");
        TenantSession.idle();
        assertEquals(home.getString(com.altano.appresource.R.string.qy_resource_link_error), TenantSession.lastToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // A link to a foreign host does not pass the chat link check.
        assertFalse(jump.chatLinkCheck(home, "https://elsewhere.example/page"));
    }

    // Builds a notice from its open mode, app name and link, the three fields noticeClick reads
    // here.
    private static NoticeContent notice(String open, String app, String link) {
        NoticeContent notice = new NoticeContent();
        notice.setOpen(open);
        notice.setApp(app);
        notice.setLink(link);
        return notice;
    }

    @Test
    public void noticeClicksOpenTheirPages() throws Exception {
        AppletPage.HostScreen home = Robolectric.buildActivity(AppletPage.HostScreen.class).setup().get();
        IAppCenterJumpService jump = RouterServiceUtil.getAppCenterJumpService();

        // A link notice that no in-app page takes opens in the browser.
        jump.noticeClick(home, notice("link", "announcement", "https://news.example/holiday"));
        WebBrowserParam param = TenantSession.nextStarted(home).getParcelableExtra("webBrowserParam");
        assertEquals("https://news.example/holiday", param.getUrl());

        // The password reminder opens the change-password page.
        jump.noticeClick(home, notice("qyurl", "pwdsecureremind", "/account/password"));
        Intent password = TenantSession.nextStarted(home);
        assertTrue(password.getComponent().getClassName(), password.getComponent().getClassName().contains("Password"));
        // The extra's default is true, so reading false shows the page set it to false explicitly.
        assertFalse(password.getBooleanExtra("fromSecurityCheck", true));
    }
}
