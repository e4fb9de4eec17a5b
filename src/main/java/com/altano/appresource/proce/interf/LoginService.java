package com.altano.appresource.proce.interf;

import p.a.s_2;

import x.a0.GET;

/**
 * Logout call. The server response comes back as a raw string.
 */
public interface LoginService {
    /**
     * 退出登录
     */
    @GET("api2/user/loginout")
    s_2<String> logout();
}
