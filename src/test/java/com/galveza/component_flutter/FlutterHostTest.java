package com.galveza.component_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.tenant.TenantServer;

/**
 * The Flutter host: a page opened through FlutterServiceUtil.open reaches FlutterMainActivity by
 * its route /flutter/main, with the Flutter route and its arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class FlutterHostTest {

    private TenantServer server;

    // Each test starts its own server, so it is stopped after each one.
    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void openReachesTheHostByItsRoute() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        // Cleared so that the null check below sees only toasts raised by the open call.
        ShadowToast.reset();

        FlutterServiceUtil.open(RuntimeEnvironment.getApplication(), "/post/detail", Collections.singletonMap("postId", 7));
        Intent page = TenantSession.nextStarted(null);
        assertEquals(FlutterMainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/post/detail?{\"postId\":7}", page.getStringExtra("path"));
        assertNull(ShadowToast.getLatestToast());

        FlutterMainActivity host = TenantSession.open(page);
        assertTrue(TenantSession.texts(host.getWindow().getDecorView()).contains("/post/detail"));
    }
}
