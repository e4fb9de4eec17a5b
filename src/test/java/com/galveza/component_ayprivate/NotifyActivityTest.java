/*
 * Robolectric tests for the test-push screen against a signed-in stub server that records pushes
 * in a list. The first test taps send with empty text and checks that nothing was recorded and the
 * screen stayed open. It then sends text and checks the one recorded push's user, platform and
 * content. The second test opens the message center first, then sends a push. It waits for the
 * popup manager singleton to show a banner with that text while the message center stays open.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.altano.ShadowCockroach;
import com.galveza.messagecenter.MessageCenterActivity;
import com.galveza.messagecenter.popup.PopupNotificationManager2;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/**
 * A test push to one's own devices: empty text is refused on the screen, a text reaches the server
 * and comes back through the message center's socket as a banner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class NotifyActivityTest {

    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendsATestPushToMyself() throws Exception {
        NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        // The server's live list of accepted pushes; it grows as sends succeed.
        List<JSONObject> pushes = AccountEndpoints.of(server.directory()).pushes;
        screen.findViewById(R.id.send_button).performClick();
        // An empty send gives no event to wait for, so a fixed pause is used; the empty list and
        // the open screen show it was stopped.
        TenantSession.settle(200);
        assertTrue(pushes.isEmpty());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.content_input)).setText("Build finished");
        screen.findViewById(R.id.send_button).performClick();
        // Waiting for the screen to finish marks the send as done before the recorded list is
        // read.
        TenantSession.await(screen::isFinishing);
        assertEquals(1, pushes.size());
        // The push is addressed to the signed-in user's own id and tagged with the android
        // platform.
        assertEquals("u-1001", pushes.get(0).getString("userId"));
        assertEquals("android", pushes.get(0).getString("platform"));
        assertEquals("Build finished", pushes.get(0).getString("content"));
    }

    @Test
    public void aTestPushShowsAsABannerOverTheApp() throws Exception {
        // Built first so the message center is running before the push is sent; the banner is
        // expected to arrive through its socket.
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup().get();
        NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.content_input)).setText("Build finished");
        screen.findViewById(R.id.send_button).performClick();
        TenantSession.await(screen::isFinishing);

        // The message center's socket brings the push as an in-app banner.
        PopupNotificationManager2 banners = PopupNotificationManager2.getInstance();
        // Both conditions must hold before the content lookup below, which would throw on a null
        // banner view.
        TenantSession.await(() -> banners.showing && banners.notificationView != null);
        assertEquals("Build finished", ((TextView) banners.notificationView
                .findViewById(R.id.notification_banner_content)).getText().toString());
        // The banner shows over the app without closing the message center beneath it.
        assertFalse(center.isFinishing());
    }
}
