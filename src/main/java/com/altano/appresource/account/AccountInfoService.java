/*
 * Retrofit declarations for two account endpoints under a per-enterprise path. Each returns the
 * raw response body as an Observable<String>, so callers parse the JSON themselves.
 */
package com.altano.appresource.account;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Each {entId} placeholder is filled from the entId argument; changePwd sends password as a form
 * field.
 */
public interface AccountInfoService {

    /**
     * 获得用户的基本信息.
     */
    @GET(value = "space-{entId}/api2/user/info")
    Observable<String> getUserBaseInfo(
            @Path(value = "entId") String entId,
            @Query(value = "userId") String userId
    );

    /**
     * 修改用户密码.
     */
    @FormUrlEncoded
    @POST(value = "space-{entId}/api/user/password/change")
    Observable<String> changePwd(
            @Path(value = "entId") String entId,
            @Field(value = "password") String password
    );


}
