/*
 * Declares two POSTs for enterprise custom password rules. One checks a candidate password and the
 * other fetches the rules; both take a body built by the caller.
 */
package com.altano.appresource.proce.interf;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PasswordVerifyService {

    @POST("sapi/sysuser/enterprise/customPwd/rule/checkPwd")
    Observable<String> checkPassword(
            @Body RequestBody requestBody
    );

    @POST("sapi/sysuser/enterprise/customPwd/rule/query")
    Observable<String> fetchPasswordRules(
            @Body RequestBody requestBody
    );
}
