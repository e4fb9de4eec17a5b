/*
 * Declares the Retrofit endpoints for the update check, the offline list and status, and the
 * sign-in form post. Each returns the raw response body as a String Observable for the caller to
 * parse.
 */
package com.altano.appresource.apkversion;

import java.util.Map;

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/*-版本检测-*/
public interface ApkVersionService {
    
    @GET("sapi/admin/apk/checkUpdate")
    Observable<String> versionCheck();
    
    @GET("api/user/offline/getUpdateList")
    Observable<String> getOffLineList();
    
    @GET("api/user/offline/getUpdateStatus")
    Observable<String> getOffLineStatus();
    
    @FormUrlEncoded
    @POST("space-{entId}/api/information/data/yonghuqiandao/")
    Observable<String> sign(@retrofit2.http.Path("entId") String entId, @FieldMap Map<String, String> map);
    
}
