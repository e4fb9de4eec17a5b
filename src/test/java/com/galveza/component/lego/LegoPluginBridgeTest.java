package com.galveza.component.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.tenant.TenantServer;

/**
 * The same lego calls through the AYBridge, where ZendaFenDefaultPlugin dispatches them: device
 * info is answered, a name it does not serve is refused, printing without the print plugin is
 * declined, and an expired token signs the user out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class LegoPluginBridgeTest {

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
    public void deviceInfoUnknownNamePrintAndSignOut() throws Exception {
        LegoPage page = new LegoPage(server.url() + "/h5/portal", "Portal");

        String info = page.post("getDeviceInfo", "{}");
        assertNotNull(info);
        assertTrue(info, info.contains("\"platform\":\"Android\"") && info.contains("\"isApp\":true"));

        String refused = page.post("transFile", "{}");
        assertTrue(refused, refused.contains("action not supported: transFile"));

        // This app has no print plugin: the user is told, and the page still gets its answer.
        assertNotNull(page.post("printData", "{\"spaceId\":\"ent-demo\",\"appType\":\"workflow\",\"appId\":\"app-leave\",\"instanceId\":\"i-3\"}"));
        assertEquals(page.activity.getString(com.altano.appresource.R.string.qy_resource_unfound_print_plugin), TenantSession.lastToast());

        assertNotNull(page.post("invalidToken", "{}"));
        assertTrue(page.activity.isFinishing());
        Intent login = TenantSession.nextStarted(page.activity);
        assertEquals(1, login.getIntExtra("target", 0));
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));
    }
}
