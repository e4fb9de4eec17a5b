/*
 * Declares Retrofit requests for group membership and administration, and every path sits under
 * the space-{entId} tenant prefix. Each call returns the raw response body as Observable<String>.
 * Several calls pass a member list through one String parameter named data. It goes in the query
 * string on DELETE and as a form field on the POST calls, so the caller must encode the list
 * before calling.
 */
package com.galveza.component_chat.chatapi;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GroupService {

    /**
     * page and limit are ints and so always sent, while a null search or isNeedAssign is left out
     * of the query.
     */
    @GET("space-{entId}/api2/groupusers/appsearchuser")
    Observable<String> searchAppUsers(@Path("entId") String entId,
                                      @Query("isNeedAssign") String isNeedAssign,
                                      @Query("search") String search,
                                      @Query("page") int page,
                                      @Query("limit") int limit);

    /**
     * A PUT whose values go in the query string rather than in a body.
     */
    @PUT("space-{entId}/api2/groupinfo/group")
    Observable<String> updateGroup(@Path("entId") String entId,
                                   @Query("groupId") String groupId,
                                   @Query("groupName") String groupName);

    @GET("space-{entId}/api2/groupinfo/privategroup")
    Observable<String> getPrivateGroup(@Path("entId") String entId);

    /**
     * Only one id can be passed, and it is sent as groupIds[0].
     */
    @GET("space-{entId}/api2/groupinfo/bygroupid")
    Observable<String> getGroupInfoByIds(@Path("entId") String entId,
                                         @Query("groupIds[0]") String groupIds);

    @FormUrlEncoded
    @POST("space-{entId}/api2/group/groupowner")
    Observable<String> transferGroupOwner(@Path("entId") String entId,
                                          @Field("groupId") String groupId,
                                          @Field("groupOwner") String groupOwner,
                                          @Field("operation") String operation);

    @GET("space-{entId}/api2/groupusers/audit")
    Observable<String> getGroupAudit(@Path("entId") String entId, @Query("groupId") String groupId);

    /**
     * The audit path is read with GET in getGroupAudit and acted on with this POST. operate,
     * invitee and groupName travel as form fields.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/groupusers/audit")
    Observable<String> auditGroupUser(@Path("entId") String entId,
                                      @Field("groupId") String groupId,
                                      @Field("operate") String operate,
                                      @Field("invitee") String invitee,
                                      @Field("groupName") String groupName);

    /**
     * Retrofit turns each entry into a query parameter and rejects null keys or values. The
     * declared type is HashMap, so callers must pass that class, not just any Map.
     */
    @GET("space-{entId}/api2/groupusers/users")
    Observable<String> getGroupUsers(@Path("entId") String entId,
                                     @QueryMap HashMap<String, String> map);

    /**
     * The users path takes three verbs: GET with the map above, DELETE with data in the query
     * string, and POST with data as a form field.
     */
    @DELETE("space-{entId}/api2/groupusers/users")
    Observable<String> deleteGroupUsers(@Path("entId") String entId,
                                        @Query("data") String data);

    @FormUrlEncoded
    @POST("space-{entId}/api2/groupusers/users")
    Observable<String> updateGroupUsers(@Path("entId") String entId,
                                        @Field("data") String data);

    /**
     * scanGroupUsers and checkGroupUsers post the same single data field to different paths.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/groupusers/scan")
    Observable<String> scanGroupUsers(@Path("entId") String entId,
                                      @Field("data") String data);

    @FormUrlEncoded
    @POST("space-{entId}/api2/groupusers/check")
    Observable<String> checkGroupUsers(@Path("entId") String entId,
                                       @Field("data") String data);

    /**
     * An invite code is created by POSTing sender and group, and getGroupByInviteCode turns a code
     * back into group details.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/groupusers/inviteCode")
    Observable<String> createInviteCode(@Path("entId") String entId,
                                        @Field("sendId") String sendId,
                                        @Field("groupId") String groupId,
                                        @Field("sendName") String sendName);

    @GET("space-{entId}/api2/groupusers/inviteCode")
    Observable<String> getGroupByInviteCode(@Path("entId") String entId,
                                            @Query("code") String code);

    /**
     * This path sits under sapi rather than api2, unlike the other calls here.
     */
    @GET("space-{entId}/sapi/user/organization/webchat/getUserAndDepts")
    Observable<String> getUserAndDepts(@Path("entId") String entId,
                                       @QueryMap Map<String, String> map);

    /**
     * isNeedAssign is sent here as a form field, while searchAppUsers sends it as a query
     * parameter.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/groupinfo/group")
    Observable<String> createGroup(@Path("entId") String entId,
                                   @Field("isNeedAssign") String isNeedAssign,
                                   @Field("groupType") String groupType,
                                   @Field("data") String data);
}
