package com.altano.appresource.account;

import f.c.c_2;
import f.c.e_2;
import f.c.f_2;
import f.c.o;
import f.c.s;
import f.c.t;

import io.a.ab;

/**
 * Both calls return the raw response body as a String. Status checks and parsing happen in
 * AccountInfoServieImpl.
 */
public interface AccountInfoService {

    /**
     * 获得用户的基本信息.
     */
    @f_2(a = "space-{entId}/api2/user/info")
    ab<String> getUserBaseInfo(
            @s(a = "entId") String entId,
            @t(a = "userId") String userId
    );

    /**
     * 修改用户密码.
     */
    @e_2
    @o(a = "space-{entId}/api/user/password/change")
    ab<String> changePwd(
            @s(a = "entId") String entId,
            @c_2(a = "password") String password
    );


}
