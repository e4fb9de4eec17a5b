/*
 * Signs zhangwei in, then calls AccountInfoServieImpl.getUserBaseInfo through userInfo. userInfo
 * clears outcome, stores whichever callback result arrives and waits for it. A known colleague id
 * yields a User, and an unknown id yields an ApiException carrying the server's message. Finally
 * the test takes the SESSION token from the cookies, calls logout and waits until the server no
 * longer maps that token to an account.
 */
package com.altano.appresource.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.appresource.proce.interfImpl.LoginServieImpl;
import com.altano.base.TenantSession;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.tenant.TenantServer;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The backend service wrappers: a colleague's base information reaches the caller as a User, a
 * refusal as the server's message, and signing out ends the session on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class BackendServicesTest {

    private TenantServer server;
    // A one-element array lets the anonymous callback write a result. It holds a User on success,
    // an ApiException on failure, and null while no reply has arrived.
    private final Object[] outcome = new Object[1];

    @After
    public void stopServer() {
        server.stop();
    }

    private void userInfo(String entId, String userId) throws InterruptedException {
        // The reset is needed because await stops at the first non-null value, so a result left
        // from the previous call would end the wait at once.
        outcome[0] = null;
        AccountInfoServieImpl.getUserBaseInfo(entId, userId, new AyResponseCallback<User>() {
            @Override
            public void onSuccess(User user) {
                outcome[0] = user;
            }

            @Override
            public void onFail(ApiException e) {
                outcome[0] = e;
            }
        });
        TenantSession.await(() -> outcome[0] != null);
    }

    @Test
    public void colleagueInfoAndSignOut() throws Exception {
        server = TenantSession.start();
        User me = TenantSession.signIn("zhangwei", "Altano#2024");

        userInfo(me.getEntId(), "u-1002");
        User colleague = (User) outcome[0];
        assertEquals("Li Na", colleague.getRealName());
        assertEquals("13800000002", colleague.getPhone());

        userInfo(me.getEntId(), "u-9999");
        // u-9999 has no record on the server, so the reply comes through onFail and the message is
        // the server's own text.
        assertEquals("No such colleague", ((ApiException) outcome[0]).message);

        String cookies = CookieUtil.getCookies(BaseInfo.URL);
        // The token starts 8 characters after "SESSION=" and runs to the next semicolon. For
        // example, "lang=en; SESSION=abc; x=y" gives "abc".
        String token = cookies.substring(cookies.indexOf("SESSION=") + 8).split(";")[0];
        LoginServieImpl.logout();
        // logout is asynchronous, so the test waits until the server drops the mapping from this
        // token to the account.
        TenantSession.await(() -> server.directory().sessionAccount(token) == null);
        assertNull(server.directory().sessionAccount(token));
    }
}
