/*
 * Drives the QQ bind flow against a local tenant server. The login service first reports an empty
 * uid for an openid no account holds. The bind screen is then started with that openid and the
 * sign from the lookup, filled in and submitted. Afterwards the test checks the next screen, the
 * binding stored on the server and a second lookup.
 */
package com.galveza.component_login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.component.login.api.ILoginService;
import com.galveza.component.login.api.model.OauthUidByOpenId;
import com.galveza.component.login.api.util.LoginServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/**
 * A third-party (QQ) identity that no account holds yet: the login service looks it up, the bind
 * screen signs in with the platform account and binds the identity, which then leads to that
 * account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class OauthBindActivityTest {

    // A fresh server is started in setUp for each test and stopped in tearDown.
    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startTenant();
        // Removes the entry under CacheKey_USER so every run starts from the same cache state.
        Cache.delete("CacheKey_USER");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInBindsTheThirdPartyAccount() throws Exception {
        ILoginService service = LoginServiceUtil.getLoginService();
        // An empty uid in the result is what marks the openid as not yet bound to any account.
        OauthUidByOpenId identity = AppDriver.first(service.getUIDByOpenId("QQ", "qq-openid-77", ""));
        assertEquals("", identity.getUid());

        // The openid and sign come from the lookup result rather than literals, so the bind
        // request carries exactly what the server issued.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OauthBindActivity.class)
                .putExtra("sharemediatype", "QQ").putExtra("openid", identity.getOpenid())
                .putExtra("nickname", "Wei on QQ").putExtra("sign", identity.getSign());
        OauthBindActivity screen = Robolectric.buildActivity(OauthBindActivity.class, intent).setup().get();
        // The fields are written only after the layout has produced et_user, since findViewById
        // returns null before that.
        AppDriver.await(() -> screen.findViewById(R.id.et_user) != null);
        ((EditText) screen.findViewById(R.id.et_user)).setText("zhangwei");
        ((EditText) screen.findViewById(R.id.et_password)).setText("Altano#2024");
        screen.findViewById(R.id.bt_bind_login).performClick();

        // A successful bind ends in the home activity being started from the bind screen.
        assertEquals("com.android.altano.activity.MainActivity",
                AppDriver.nextScreen(screen).getComponent().getClassName());
        // Server side, account u-1001 now holds a qq binding whose nickname is the one passed in
        // the intent.
        assertEquals("Wei on QQ", AccountEndpoints.of(server.directory()).profile("u-1001").bindings.get("qq").getString("nickname"));
        // The same lookup that returned an empty uid at the start now resolves to u-1001.
        assertEquals("u-1001", AppDriver.first(service.getUIDByOpenId("QQ", "qq-openid-77", "")).getUid());
    }
}
