package com.altano.appresource.proce.interf;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.Body;
import x.a0.POST;

/**
 * Callers build both request bodies as JSON that includes targetEnterpriseId.
 */
public interface PasswordVerifyService {

    @POST("sapi/sysuser/enterprise/customPwd/rule/checkPwd")
    s_2<String> checkPassword(
            @Body RequestBody requestBody
    );

    @POST("sapi/sysuser/enterprise/customPwd/rule/query")
    s_2<String> fetchPasswordRules(
            @Body RequestBody requestBody
    );
}
