/*
 * Retrofit interface for two GET endpoints that each return the raw response body as a String
 * Observable. The enterprise id fills the path segment, and each map entry becomes a query
 * parameter.
 */
package com.altano.coreflow.api;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface Api {

    @GET("space-{entId}/api2/view/data/workflow")
    Observable<String> getFlowList(@Path("entId") String entId,
                                   @QueryMap Map<String, String> param);

    @GET("space-{entId}/api2/view/data/information/label/isMobile/android")
    Observable<String> getInfoList(@Path("entId") String entId,
                                   @QueryMap Map<String, String> param);

}
