/*
 * Sends requests through the app's shared HTTP client to a tenant server started for each test,
 * and checks what the response handling does. get and signInRefusal clear the single-slot outcome,
 * start a request and wait until the success body, the reply text or an ApiException is stored
 * there. The tests cover per-user offline replies, sign-out on an expired session and error text
 * in the chosen app language.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.Toast;

import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.base.TenantSession;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.rx.RxHttpManager;
import com.android.altano.activity.AppForcedUpgradeActivity;
import com.galveza.component_login.LoginActivity;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;
import com.galveza.iot.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.hjq.language.MultiLanguages;

import java.util.Locale;

import app.config.remote.StartupConfigRepo;

import stubserver.tenant.TenantServer;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The response interceptor of the shared client: replies of cacheable pages are kept per user and
 * answer that user's requests while the device is offline; a reply telling that the session has
 * expired signs the user out to the login screen; the server's error messages are shown in the
 * app's language.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class ResponseInterceptorTest {

    private TenantServer server;
    // A one-element array so the anonymous callbacks can assign into it. Null means no reply yet,
    // which is the condition the waits poll.
    private final Object[] outcome = new Object[1];

    @Before
    public void startServer() throws Exception {
        server = TenantSession.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void get(String url) throws InterruptedException {
        // Cleared first, or the wait would end at once on the previous request's result.
        outcome[0] = null;
        Rx.req(RxHttpManager.get(url, null)).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String body) {
                outcome[0] = body;
            }

            @Override
            public void onFail(ApiException e) {
                outcome[0] = e;
            }
        });
        TenantSession.await(() -> outcome[0] != null);
    }

    @Test
    public void offlineRepliesComeFromTheUsersOwnCache() throws Exception {
        // The first sign-in's User is kept so it can be made current later without signing in
        // again.
        User lina = TenantSession.signIn("lina", "Lina#2024");
        // The second sign-in makes that account the current user when the online reply is
        // received.
        TenantSession.signIn("zhangwei", "Altano#2024");
        String url = BaseInfo.URL + "/api2/view/data/workflow?appId=app-leave";
        get(url);
        String online = (String) outcome[0];
        assertTrue(online, online.contains("\"jobs\""));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the second get can only succeed from a
        // saved reply.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        get(url);
        // The offline body equals the online one.
        assertEquals(online, outcome[0]);

        // Another user has no saved reply: the request goes out and fails.
        Cache.put("CacheKey_USER", lina);
        get(url);
        // The other user has no saved reply and the server is down, so the request fails with an
        // ApiException.
        assertTrue(outcome[0] instanceof ApiException);
    }

    @Test
    public void expiredSessionSignsOutToLogin() throws Exception {
        User user = TenantSession.signIn("zhangwei", "Altano#2024");
        AppForcedUpgradeActivity screen = Robolectric.buildActivity(AppForcedUpgradeActivity.class).setup().get();
        String cookies = CookieUtil.getCookies(BaseInfo.URL);
        // Takes the SESSION cookie's value by skipping the 8 characters of "SESSION=" and cutting
        // at the next semicolon. For example, "SESSION=abc; x=1" gives "abc".
        String token = cookies.substring(cookies.indexOf("SESSION=") + 8).split(";")[0];
        // Ends the session on the server only. The client keeps its cookie, so its next request
        // meets the expiry.
        server.directory().closeSession(token);

        // Any authenticated request can trigger the sign-out. An empty callback is passed because
        // only side effects are checked.
        StartupConfigRepo.loadHomeTabs(user.getEntId(), new AyResponseCallback<>());
        // The sign-out clears the cached user, which ends the wait. Idling afterwards lets the
        // toast and the screen changes run.
        TenantSession.await(() -> Cache.get("CacheKey_USER") == null);
        shadowOf(Looper.getMainLooper()).idle();

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qy_app_token_expire_tips),
                ((TextView) toast.getView().findViewById(com.altano.appresource.R.id.toast_text_top)).getText().toString());
        // The base URL's cookies are cleared along with the cached user.
        assertEquals("", CookieUtil.getCookies(BaseInfo.URL));
        TenantSession.await(screen::isFinishing);
        TenantSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with a target extra of 1, and the cached user id is gone
        // too.
        assertEquals(1, next.getIntExtra("target", 0));
        assertNull(Cache.get("CacheKey_USER_ID"));
    }

    private String signInRefusal() throws InterruptedException {
        outcome[0] = null;
        // A wrong password makes the server refuse. The reply's code and message are joined into
        // one string, and a failure stores the ApiException instead.
        LoginServieImpl.loginV2("zhangwei", "wrong-password", "pwd", "RSA", new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject reply) {
                outcome[0] = reply.getIntValue("code") + " " + reply.getString("msg");
            }

            @Override
            public void onFail(ApiException e) {
                outcome[0] = e;
            }
        });
        TenantSession.await(() -> outcome[0] != null);
        // String.valueOf also turns an ApiException outcome into text, so a failed comparison
        // shows what came back.
        return String.valueOf(outcome[0]);
    }

    @Test
    public void errorMessagesFollowTheAppLanguage() throws Exception {
        // The same refusal is requested twice with only the app language changed in between, so
        // the message text follows the language setting.
        MultiLanguages.setAppLanguage(RuntimeEnvironment.getApplication(), Locale.US);
        assertEquals("1000401 The account or password is incorrect.", signInRefusal());
        MultiLanguages.setAppLanguage(RuntimeEnvironment.getApplication(), Locale.SIMPLIFIED_CHINESE);
        assertEquals("1000401 账号或密码错误", signInRefusal());
    }
}
