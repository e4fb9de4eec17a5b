/*
 * Signs zhangwei in and seeds extra cached entries: a token, a floatWeb list and a group placard
 * flag. It then opens the home screen and fires the chat module's offline callback directly, as
 * the chat server's sign-out would. Once the screen is finishing, the test checks that the user
 * and enterprise cache keys, the seeded entries and the cookies for the base URL are gone. It also
 * checks that the next started activity is the login screen with target 2. The server is stopped
 * after the test.
 */
package app.resource.fragment.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.TenantSession;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.CookieUtil;
import com.android.altano.activity.AppForcedUpgradeActivity;
import com.galveza.component_chat.utils.RongCloudUtils;
import com.galveza.component_login.LoginActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.tenant.TenantServer;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * Signed out by the chat server (the account signed in on another device): the user's data,
 * cookies and caches are cleared, every screen closes and the login screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class SignOutTest {

    private TenantServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void chatOfflineClearsTheSessionAndOpensLogin() throws Exception {
        server = TenantSession.start();
        TenantSession.signIn("zhangwei", "Altano#2024");
        // These entries are not written by sign-in, so their removal shows that the offline
        // handling clears more than the session keys.
        Cache.put("microServiceToken", "token-1");
        Cache.put("floatWeb", "[\"page\"]");
        MMKV.mmkvWithID("GroupPlacardTips").encode("group-1", true);
        AppForcedUpgradeActivity screen = Robolectric.buildActivity(AppForcedUpgradeActivity.class).setup().get();
        // Clearing the record of started activities drops those from sign-in and setup, so the
        // next started activity can only be one opened by the offline handling.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        RongCloudUtils.offlineListener.chatOffline();
        // Clearing happens asynchronously, so the test waits for the screen to finish before
        // checking the caches.
        TenantSession.await(screen::isFinishing);

        assertNull(Cache.get("CacheKey_USER"));
        assertNull(Cache.get("CacheKey_USER_ENT_ID"));
        assertNull(Cache.get("microServiceToken"));
        assertNull(Cache.get("floatWeb"));
        assertFalse(MMKV.mmkvWithID("GroupPlacardTips").containsKey("group-1"));
        // An empty string from getCookies means no cookie remains for the base URL.
        assertEquals("", CookieUtil.getCookies(BaseInfo.URL));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("target", 0));
    }
}
