/*
 * Declares the call-remind contact endpoints. One is a GET whose whole relative path the caller
 * supplies through @Url. The other is a form-encoded POST that sends whatever field map it is
 * given.
 */
package com.altano.appresource.proce.interf;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CallRemindService {
    @GET
    Observable<String> checkOrgChangeCode(
            @Url String path
    );

    @FormUrlEncoded
    @POST("api2/user/contacts/GetCallUsers")
    Observable<String> getCallUserByEntIds(
            @FieldMap Map<String, String> fields
    );
}
