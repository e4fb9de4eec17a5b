package com.galveza.organizationstructure.net;

import java.util.Map;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.Body;
import x.a0.GET;
import x.a0.Headers;
import x.a0.POST;
import x.a0.Path;
import x.a0.Query;
import x.a0.QueryMap;
import x.a0.Url;

/**
 * The POST calls here send JSON request bodies, matching their Content-Type headers.
 */
public interface OrgPopupApi {

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("space-{entId}/sapi/user/organization/popup/scan")
    s_2<String> scanPopup(@Path("entId") String orgId,@Body RequestBody requestBody);

    /**
     * chatGroupId is sent as the groupId query parameter.
     */
    @GET("space-{entId}/api/user/user/getUserIdsByGroupId")
    s_2<String> getUserIdsByGroupId(@Path("entId") String orgId, @Query("groupId") String chatGroupId);

    @POST("space-{entId}/sapi/user/organization/popup/users")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    s_2<String> getPopupUsers(@Path("entId") String orgId, @Body RequestBody body);

    /**
     * There is no relative path: url supplies the whole address, and each entry in map is added as
     * a query parameter.
     */
    @GET()
    s_2<String> getByUrl(@Url String url,@QueryMap Map<String, String> map);

    @POST("space-{entId}/sapi/user/organization/popup/getNodeInfo")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    s_2<String>  getNodeInfo(@Path("entId") String orgId, @Body RequestBody body);

    @GET("space-{entId}/api/user/user/GetGroupLists")
    s_2<String> getGroupLists(@Path("entId") String entId);

    @POST("space-{entId}/sapi/user/organization/popup/nodeList")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    s_2<String> getNodeList(@Path("entId") String entId, @Body RequestBody body);

}
