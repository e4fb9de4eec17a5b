/*
 * Checks that with the enterprise's app configuration loaded, app links open the new-designer web
 * view at a /microapp/h5 url. Each test signs in against a fresh stub server. loadConfig must run
 * before any jump: it fetches the configuration, passes it to setAppConfig, and waits for the
 * parse result. After each test the config manager is destroyed so no configuration carries over.
 */
package com.galveza.component.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.android.altano.ShadowCockroach;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.appcenter.IParseAppConfigListener;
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

import java.util.concurrent.atomic.AtomicReference;

import stubserver.tenant.TenantServer;

/**
 * The light-app router: with the enterprise's app configuration loaded as the home screen loads
 * it, an app link opens the app's new-designer (lego) web view when the app is set up for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class AppConfigTest {

    private TenantServer server;

    @Before
    public void signIn() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void stop() {
        // The config manager is a singleton, so it is destroyed after each test before the server
        // stops, or the next test would start with this configuration.
        AppConfigManager.getInstance().destroy();
        server.stop();
    }

    /** Loads the configuration as HomeViewModel.fetchAppConfig does. */
    private static void loadConfig() throws InterruptedException {
        // Stays null until parsing ends, then holds "ok" on success or the failure message, which
        // the assertion below would show.
        AtomicReference<String> parsed = new AtomicReference<>();
        AppCenterServiceUtil.getAppConfigManagerService().getAllAppConfigData().subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppCenterServiceUtil.getAppConfigManagerService().setAppConfig(result, new IParseAppConfigListener() {
                    @Override
                    public void onSuccess() {
                        parsed.set("ok");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        parsed.set(msg);
                    }
                });
            }
        });
        // Fetching and parsing are asynchronous, so the test blocks until a result is set.
        TenantSession.await(() -> parsed.get() != null);
        assertEquals("ok", parsed.get());
    }

    @Test
    public void appLinksOpenTheNewDesignerViewOfConfiguredApps() throws Exception {
        loadConfig();
        AppletPage.HostScreen home = Robolectric.buildActivity(AppletPage.HostScreen.class).setup().get();

        // The configured link becomes a microapp/h5 url with an empty labelId and isComponent=0,
        // flagged as a business H5 page for app-leave.
        RouterServiceUtil.getAppCenterJumpService().activityJump(home, "/space-ent-demo/app/!/workflow/app-leave", "Leave");
        Intent leave = TenantSession.nextStarted(home);
        WebBrowserParam param = leave.getParcelableExtra("webBrowserParam");
        assertEquals(server.url() + "/microapp/h5/ent-demo/app/!/workflow/app-leave?labelId=&isComponent=0", param.getUrl());
        assertTrue(param.isBusinessH5());
        assertEquals("app-leave", param.getAppId());

        // This link names no enterprise, yet its url gets ent-demo; the link's labelId is kept and
        // isDefaultPage=0 follows it, and startsWith allows more parameters.
        RouterServiceUtil.getAppCenterJumpService().activityJump(home, "/app/!/information/app-customers?labelId=l-7", "Customers");
        param = TenantSession.nextStarted(home).getParcelableExtra("webBrowserParam");
        assertTrue(param.getUrl(), param.getUrl().startsWith(server.url()
                + "/microapp/h5/ent-demo/app/!/information/app-customers?labelId=l-7&isComponent=0&isDefaultPage=0"));
    }
}
