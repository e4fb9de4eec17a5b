package com.altano.coreflow.api;

import java.util.Map;

import p.a.Observable;

import x.a0.GET;
import x.a0.Path;
import x.a0.QueryMap;

/**
 * Both endpoints put the enterprise id into the path and send every map entry as a query
 * parameter.
 */
public interface Api {

    @GET("space-{entId}/api2/view/data/workflow")
    Observable<String> getFlowList(@Path("entId") String entId,
                                   @QueryMap Map<String, String> param);

    @GET("space-{entId}/api2/view/data/information/label/isMobile/android")
    Observable<String> getInfoList(@Path("entId") String entId,
                                   @QueryMap Map<String, String> param);

}
