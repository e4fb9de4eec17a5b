/*
 * Posts a scan-to-fill request through Retrofit as a form body of ten named fields under the
 * enterprise path prefix. Any null argument is left out of the form rather than sent empty.
 */
package com.altano.coreflow.proce.interf;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Path;
import retrofit2.http.POST;

public interface ScanImportApi {
    /**
     * 扫码取值
     */
    @FormUrlEncoded
    @POST("space-{entId}/api/information/scanimport")
    Observable<String> submitScanImport(@Path("entId") String entId, @Field("appId") String appId, @Field("tableId") String tableId, @Field("recordId") String recordId, @Field("scanConfig") String scanConfig, @Field("module") String module, @Field("app") String app, @Field("form") String form, @Field("appType") String appType, @Field("instanceId") String instanceId, @Field("nodeKey") String nodeKey);
}
