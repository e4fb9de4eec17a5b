package com.altano.base.httplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.base.TenantSession;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.rx.RxHttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.tenant.TenantServer;
import com.android.altano.ShadowCockroach;
import org.robolectric.annotation.Config;

/**
 * The HTTP layer: the shared client keeps the session cookie the server set at sign-in and sends
 * it with later requests; a reply reaches AyResponseCallback.onSuccess, an error reply reaches
 * onFail as an ApiException with the server's code and msg, and the progress is shown and hidden
 * around each request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class HttpLayerTest {

    private TenantServer server;
    private final List<String> events = new ArrayList<>();
    private String value;
    private ApiException failure;

    @Before
    public void startServer() throws Exception {
        server = TenantSession.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private AyResponseCallback<String> callback() {
        return new AyResponseCallback<String>(new ProgressDialogCallBack() {
            @Override
            public void showProgressDialog() {
                events.add("show");
            }

            @Override
            public void hideProgressDialog() {
                events.add("hide");
            }
        }) {
            @Override
            public void onSuccess(String s) {
                value = s;
                events.add("success");
            }

            @Override
            public void onFail(ApiException e) {
                failure = e;
                events.add("fail");
            }
        };
    }

    @Test
    public void sessionCookieRepliesAndErrors() throws Exception {
        User user = TenantSession.signIn("zhangwei", "Altano#2024");
        assertEquals("u-1001", user.getUserId());

        // The session cookie goes with a request through the shared client: the server answers
        // with the signed-in user's home tabs.
        Rx.req(RxHttpManager.get(BaseInfo.URL + "/napi/home/tabs", null)).subscribe(callback());
        TenantSession.await(() -> events.contains("hide"));
        assertNull(failure);
        assertEquals(List.of("show", "success", "hide"), events);
        assertEquals("portal", JSON.parseObject(value).getJSONArray("result").getJSONObject(0).getString("type"));

        events.clear();
        value = null;
        Rx.req(RxHttpManager.get(BaseInfo.URL + "/api2/no/such/endpoint", null)).subscribe(callback());
        TenantSession.await(() -> events.contains("fail"));
        assertEquals(404, failure.code);
        assertEquals("No such endpoint: api2/no/such/endpoint", failure.message);
        assertNull(value);
        assertEquals(List.of("show", "hide", "fail"), events);
    }
}
