/*
 * Retrofit endpoints for searching groups, roles, users, departments and trees within an entId
 * space, plus a GET on a caller-supplied address. Two methods post form fields, three are GETs
 * driven by queries or a full URL, and two post a RequestBody built by the caller. Every method
 * emits the unparsed response String.
 */
package com.galveza.organizationstructure.net;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface OrgSearchApi {

    /**
     * Form-encoded, so type, search, page and limit travel in the request body, not the URL, and
     * the ints are written as decimal text.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/chat/search/group")
    Observable<String> searchGroups(
            @Path("entId") String orgId,
            @Field("type") String type,
            @Field("search") String search,
            @Field("page") int page,
            @Field("limit") int limit);

    @FormUrlEncoded
    @POST("space-{entId}/api2/role/search")
    Observable<String> searchRoles(
            @Path("entId") String orgId,
            @Field("search") String search,
            @Field("page") int page,
            @Field("limit") int limit
    );


    /**
     * Retrofit turns each map value into a string, and the boolean is sent as true or false.
     */
    @GET("space-{entId}/api2/chatsearch/userdepgroup")
    Observable<String> searchUserDepGroup( @Path("entId") String orgId,
                                          @Query("search") String search,
                                          @QueryMap Map<String,Object> params,
                                          @Query("isServiceRemind") boolean isServiceRemind);

    @GET("space-{entId}/sapi/user/organization/webchat/getUserAndDepts")
    Observable<String> getUserAndDepts(
            @Path("entId") String entId,
            @QueryMap Map<String, String> params
    );

    /**
     * Unlike searchUsers, this method declares no JSON headers, so the Content-Type comes from the
     * RequestBody itself.
     */
    @POST("space-{entId}/sapi/user/organization/webchat/searchForUserAndTree")
    Observable<String> searchUserAndTree(
            @Path("entId") String orgId,
            @Body RequestBody body
    );

    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("space-{entId}/sapi/user/organization/webchat/search")
    Observable<String> searchUsers(
            @Path("entId") String orgId,
            @Body RequestBody body
    );

    /**
     * The full address is given per call, so no {entId} substitution happens here.
     */
    @GET
    Observable<String> getAllUserWithOrg(@Url String url);

}
