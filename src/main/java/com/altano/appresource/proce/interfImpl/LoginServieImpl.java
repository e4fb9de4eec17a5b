/*
 * Sends the logout request and discards the result. The mapper passes the response text through
 * unchanged, and a plain AyResponseCallback with no overrides subscribes, so the caller gets no
 * completion or error signal.
 */
package com.altano.appresource.proce.interfImpl;

import com.altano.appresource.proce.interf.LoginService;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;

import io.reactivex.functions.Function;

public class LoginServieImpl {
    public static void logout() {
        Rx.req(RetrofitManager.create(LoginService.class).logout(),
                new Function<String, String>() {
                    @Override
                    public String apply(String response) throws Exception {
                        return response;
                    }
                }).subscribe(new AyResponseCallback<String>());
    }


}
