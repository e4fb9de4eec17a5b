/*
 * Checks the applet details screen against a live server session. It signs in, then opens the
 * screen with a WebBrowserParam that names the user's enterprise, an app type and an app id. It
 * waits until the details arrive, checks the fields filled from the reply, and reads back the help
 * link that the help row starts. The server handle is kept in a field so that the @After method
 * can stop it once the test has ended.
 */
package com.android.altano.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.base.TenantSession;
import com.android.altano.ShadowCockroach;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * The applet "About" page, opened as the menu's "About" item opens it: the applet's details come
 * from the server, and "Help" opens the applet's help page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class AboutAppletAppActivityTest {

    // Assigned inside the test method; stopServer reads it after the test.
    private TenantServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void detailsAreLoadedAndHelpOpens() throws Exception {
        server = TenantSession.start();
        User me = TenantSession.signIn("zhangwei", "Altano#2024");
        WebBrowserParam param = new WebBrowserParam();
        param.setEntId(me.getEntId());
        param.setAppType("workflow");
        param.setAppId("app-leave");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutAppletAppActivity.class)
                .putExtra("webBrowserParam", param);
        AboutAppletAppActivity about = Robolectric.buildActivity(AboutAppletAppActivity.class, intent).setup().get();

        // The labels fill in only after a server reply, so the test waits on a condition rather
        // than idling once. The title text is the sign that the reply has been shown.
        TenantSession.await(() -> "Leave requests".equals(about.binding.appletAppTitleTv.getText().toString()));
        assertEquals("Ask for leave and follow its approval", about.binding.appletAppDescTv.getText().toString());
        assertEquals("Li Na", about.binding.appletAppAdministrator.getRightLabelTextView().getText().toString());
        // The system-name row shows the enterprise name of the signed-in user, compared with the
        // User that signIn returned.
        assertEquals(me.getEntName(), about.binding.appletAppSystemName.getRightLabelTextView().getText().toString());

        about.binding.appletAppHelp.performClick();
        // Robolectric records started activities instead of launching them, so the help route is
        // read back as the intent the click started.
        Intent help = shadowOf(about).getNextStartedActivity();
        assertEquals(WebRouterActivity.class.getName(), help.getComponent().getClassName());
        WebBrowserParam page = help.getParcelableExtra("webBrowserParam");
        // The help URL joins the base URL, the app type, the app id and the enterprise id in that
        // order. For example, workflow and app-leave give /microapp/h5/help/workflow/app-leave/
        // followed by the enterprise id.
        assertEquals(BaseInfo.URL + "/microapp/h5/help/workflow/app-leave/" + me.getEntId(), page.getUrl());
    }
}
