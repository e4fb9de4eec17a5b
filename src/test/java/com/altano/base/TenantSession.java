package com.altano.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.android.altano.startup.DoraemonKitStartup;
import com.galveza.component_login.proce.interfImpl.LoginServieImpl;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.tenant.Directory;
import stubserver.tenant.TenantServer;

/**
 * For the tests of the shared base: starts the stand-in tenant server, points the app at it the
 * way the debug backend switch does (and ARouter at this test's application), and signs in
 * through the app's own login calls, caching the user as the login screen does.
 */
public final class TenantSession {

    private static final long TIMEOUT_MS = 15000;

    private TenantSession() {
    }

    public static TenantServer start() throws Exception {
        com.galveza.utils.TenantSession.useThisApplication();
        TenantServer server = TenantServer.start(0, Directory.demo());
        Cache.put("doraemonkit_app_url", server.url());
        new DoraemonKitStartup().create(RuntimeEnvironment.getApplication());
        if (!server.url().equals(BaseInfo.URL)) {
            throw new AssertionError("the app's base URL is " + BaseInfo.URL);
        }
        return server;
    }

    /** Signs in by password (loginV2, then loginUserInfo) and returns the cached user. */
    public static User signIn(String account, String password) throws InterruptedException {
        Cache.delete("CacheKey_USER");
        ApiException[] failure = new ApiException[1];
        LoginServieImpl.loginV2(account, password, "pwd", "RSA", new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject login) {
                LoginServieImpl.loginUserInfo(new AyResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject info) {
                        User user = info.getObject("result", User.class);
                        user.setPassword(password);
                        user.setLoginName(account);
                        Cache.put("CacheKey_USER", user);
                        Cache.put("CacheKey_USER_ID", user.getUserId());
                        Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
                        Cache.put("CacheKey_login_userid", user.getUserId());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        failure[0] = e;
                    }
                });
            }

            @Override
            public void onFail(ApiException e) {
                failure[0] = e;
            }
        });
        await(() -> failure[0] != null || Cache.get("CacheKey_USER") != null);
        if (failure[0] != null) {
            throw new AssertionError("sign-in failed: " + failure[0].code + " " + failure[0].message);
        }
        return Cache.get("CacheKey_USER");
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
