package com.galveza.organizationstructure.net;

import java.util.Map;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.Body;
import x.a0.Field;
import x.a0.FormUrlEncoded;
import x.a0.GET;
import x.a0.Headers;
import x.a0.POST;
import x.a0.Path;
import x.a0.Query;
import x.a0.QueryMap;
import x.a0.Url;

public interface OrgSearchApi {

    /**
     * Form-encoded, so search, page and limit are sent as form fields, not as query parameters.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/chat/search/group")
    s_2<String> searchGroups(
            @Path("entId") String orgId,
            @Field("type") String type,
            @Field("search") String search,
            @Field("page") int page,
            @Field("limit") int limit);

    @FormUrlEncoded
    @POST("space-{entId}/api2/role/search")
    s_2<String> searchRoles(
            @Path("entId") String orgId,
            @Field("search") String search,
            @Field("page") int page,
            @Field("limit") int limit
    );


    /**
     * The entries in params are added to the query string alongside search and isServiceRemind.
     */
    @GET("space-{entId}/api2/chatsearch/userdepgroup")
    s_2<String> searchUserDepGroup( @Path("entId") String orgId,
                                          @Query("search") String search,
                                          @QueryMap Map<String,Object> params,
                                          @Query("isServiceRemind") boolean isServiceRemind);

    @GET("space-{entId}/sapi/user/organization/webchat/getUserAndDepts")
    s_2<String> getUserAndDepts(
            @Path("entId") String entId,
            @QueryMap Map<String, String> params
    );

    @POST("space-{entId}/sapi/user/organization/webchat/searchForUserAndTree")
    s_2<String> searchUserAndTree(
            @Path("entId") String orgId,
            @Body RequestBody body
    );

    /**
     * The body must already be JSON; OrgSearchLoader builds it from a map using start and perPage
     * keys.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("space-{entId}/sapi/user/organization/webchat/search")
    s_2<String> searchUsers(
            @Path("entId") String orgId,
            @Body RequestBody body
    );

    /**
     * url replaces the base URL and path entirely, so no entId is filled in.
     */
    @GET
    s_2<String> getAllUserWithOrg(@Url String url);

}
