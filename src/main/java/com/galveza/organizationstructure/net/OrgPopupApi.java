/*
 * Retrofit interface for the organization popup endpoints: scanning, node info and node lists,
 * users for a popup or for a chat group, group lists, and a GET on any address. Each method
 * returns an Observable of the raw response body as a String and leaves parsing to whoever
 * subscribes. The first String argument always fills the {entId} path segment, whatever the Java
 * parameter is named.
 */
package com.galveza.organizationstructure.net;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface OrgPopupApi {

    /**
     * The JSON headers are fixed here, while the caller builds the RequestBody; the orgId argument
     * fills {entId}.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("space-{entId}/sapi/user/organization/popup/scan")
    Observable<String> scanPopup(@Path("entId") String orgId,@Body RequestBody requestBody);

    @GET("space-{entId}/api/user/user/getUserIdsByGroupId")
    Observable<String> getUserIdsByGroupId(@Path("entId") String orgId, @Query("groupId") String chatGroupId);

    @POST("space-{entId}/sapi/user/organization/popup/users")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<String> getPopupUsers(@Path("entId") String orgId, @Body RequestBody body);

    @GET()
    Observable<String> getByUrl(@Url String url,@QueryMap Map<String, String> map);

    @POST("space-{entId}/sapi/user/organization/popup/getNodeInfo")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<String>  getNodeInfo(@Path("entId") String orgId, @Body RequestBody body);

    @GET("space-{entId}/api/user/user/GetGroupLists")
    Observable<String> getGroupLists(@Path("entId") String entId);

    @POST("space-{entId}/sapi/user/organization/popup/nodeList")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<String> getNodeList(@Path("entId") String entId, @Body RequestBody body);

}
