/*
 * Declares the logout call as a GET with no parameters that returns the raw response text.
 */
package com.altano.appresource.proce.interf;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LoginService {
    /**
     * 退出登录
     */
    @GET("api2/user/loginout")
    Observable<String> logout();
}
