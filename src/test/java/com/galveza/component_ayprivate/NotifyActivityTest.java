package com.galveza.component_ayprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/** A test push to one's own devices: empty text is refused on the screen, a text reaches the server. */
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
        List<JSONObject> pushes = AccountEndpoints.of(server.directory()).pushes;
        screen.findViewById(R.id.send_button).performClick();
        TenantSession.settle(200);
        assertTrue(pushes.isEmpty());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.content_input)).setText("Build finished");
        screen.findViewById(R.id.send_button).performClick();
        TenantSession.await(screen::isFinishing);
        assertEquals(1, pushes.size());
        assertEquals("u-1001", pushes.get(0).getString("userId"));
        assertEquals("android", pushes.get(0).getString("platform"));
        assertEquals("Build finished", pushes.get(0).getString("content"));
    }
}
