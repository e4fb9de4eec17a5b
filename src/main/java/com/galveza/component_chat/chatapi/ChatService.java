/*
 * Declares the Retrofit requests the chat module sends, and each call returns the raw response
 * body as an Observable<String> that the caller parses. Most paths begin with space-{entId}, so
 * the first argument fills the tenant segment of the URL. A few paths have no such segment. Each
 * argument becomes a path segment, a query pair, a form field or a raw body, depending on its
 * annotation. The interface holds no state and needs no order of calls.
 */
package com.galveza.component_chat.chatapi;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ChatService {

    @GET("space-{entId}/api2/groupusers/allalphabet")
    Observable<String> getGroupAlphabet(@Path("entId") String entId,
                                        @Query("groupId") String groupId);

    @FormUrlEncoded
    @POST("space-{entId}/api2/chat/search/group")
    Observable<String> searchGroupChats(@Path("entId") String entId,
                                        @Field("type") String type,
                                        @Field("search") String search,
                                        @Field("page") int page,
                                        @Field("limit") int limit);

    @FormUrlEncoded
    @POST("space-{entId}/api2/chat/search/functionality")
    Observable<String> searchFunctionality(@Path("entId") String entId,
                                           @Field("search") String search);

    /**
     * The tenant id can appear twice: once in the path and once as a form field named entId taken
     * from msgEntId, and the two need not match.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/chat/search/system")
    Observable<String> searchSystemMessages(@Path("entId") String entId,
                                            @Field("search") String search,
                                            @Field("limit") int limit,
                                            @Field("page") int page,
                                            @Field("entId") String msgEntId);

    /**
     * Declares JSON Content-Type and Accept headers, and the caller's RequestBody is sent as the
     * body, so it must already hold serialized JSON.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("space-{entId}/sapi/user/organization/webchat/search")
    Observable<String> searchWebchatUsers(@Path("entId") String entId,
                                          @Body RequestBody body);

    @DELETE("space-{entId}/api2/chat/collection")
    Observable<String> deleteCollection(@Path("entId") String entId,
                                        @QueryMap Map<String, String> map);


    /**
     * Three methods read the same collection path. They differ only in how many findType[n]
     * filters they add: none here, one in getCollectionByFindType and two in getCollectionByType.
     */
    @GET("space-{entId}/api2/chat/collection")
    Observable<String> getCollection(@Path("entId") String entId,
                                     @Query("search") String search,
                                     @Query("page") int page,
                                     @Query("limit") int limit);

    @GET("space-{entId}/api2/chat/collection")
    Observable<String> getCollectionByFindType(@Path("entId") String entId,
                                               @Query("search") String search,
                                               @Query("page") int page,
                                               @Query("limit") int limit,
                                               @Query("findType[0]") String findType);

    /**
     * Passing null for findType2 drops findType[1], and the request then matches what
     * getCollectionByFindType sends.
     */
    @GET("space-{entId}/api2/chat/collection")
    Observable<String> getCollectionByType(@Path("entId") String entId,
                                           @Query("search") String search,
                                           @Query("page") int page,
                                           @Query("limit") int limit,
                                           @Query("findType[0]") String findType1,
                                           @Query("findType[1]") String findType2);

    /**
     * The collection path is shared by four verbs: PUT here, POST in updateCollection, GET to read
     * and DELETE to remove.
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @PUT("space-{entId}/api2/chat/collection")
    Observable<String> createCollection(@Path("entId") String entId,
                                        @Body RequestBody body);

    /**
     * Unlike createCollection, this method declares no headers, so the media type comes from the
     * caller's RequestBody.
     */
    @POST("space-{entId}/api2/chat/collection")
    Observable<String> updateCollection(@Path("entId") String entId,
                                        @Body RequestBody body);


    @GET("space-{entId}/api2/groupinfo/byuser")
    Observable<String> getUserGroups(@Path("entId") String entId);

    @GET("space-{entId}/api2/groupusers/status")
    Observable<String> getGroupStatus(@Path("entId") String entId,
                                      @Query("groupId") String groupId);

    /**
     * Retrofit repeats conditions[] once for each array element, so {"a","b"} becomes
     * conditions[]=a&conditions[]=b, and a null array adds nothing.
     */
    @GET("space-{entId}/api2/group/info")
    Observable<String> getGroupInfo(@Path("entId") String entId,
                                    @Query("groupId") String groupId,
                                    @Query("userId") String userId,
                                    @Query("conditions[]") String[] conditions);

    /**
     * Has no space-{entId} prefix, so the URL carries no tenant segment and only the body
     * identifies the data.
     */
    @PUT("api2/message/lists")
    Observable<String> updateMessageLists(@Body RequestBody body);

    /**
     * Sends its values in the query string of a PUT. postGroupPlacard sends its values as form
     * fields to the same path.
     */
    @PUT("space-{entId}/api2/announcement/groupplacard")
    Observable<String> updateGroupPlacard(@Path("entId") String entId,
                                          @Query("groupId") String groupId,
                                          @Query("id") String id,
                                          @Query("settop") String settop);


    /**
     * Posts groupId and id as form fields to the path that getAnnouncementRead reads with GET.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/announcement/read")
    Observable<String> markAnnouncementRead(@Path("entId") String entId,
                                           @Field("groupId") String groupId,
                                           @Field("id") String id);

    //判断是否已经读过该公告
    @GET("space-{entId}/api2/announcement/read")
    Observable<String> getAnnouncementRead(@Path("entId") String entId,
                                           @Query("groupId") String groupId);

    @FormUrlEncoded
    @POST("space-{entId}/api2/announcement/groupplacard")
    Observable<String> postGroupPlacard(@Path("entId") String entId,
                                        @Field("groupId") String groupId,
                                        @Field("title") String title,
                                        @Field("desc") String desc,
                                        @Field("settop") String settop);

    @DELETE("space-{entId}/api2/announcement/groupplacard")
    Observable<String> deleteGroupPlacard(@Path("entId") String entId,
                                          @Query("groupId") String groupId,
                                          @Query("id") String id);

    /**
     * Pages with a numeric start offset rather than page and limit.
     */
    @GET("space-{entId}/api2/announcement/groupplacard")
    Observable<String> getGroupPlacard(@Path("entId") String entId,
                                       @Query("groupId") String groupId,
                                       @Query("start") int start);

    /**
     * limit and start are Strings here, so the caller formats them. The from parameter is filled
     * from entId2, which is separate from the tenant in the path.
     */
    @GET("space-{entId}/api2/message/lists")
    Observable<String> getMessageLists(@Path("entId") String entId,
                                       @Query("conditions") String conditions,
                                       @Query("limit") String limit,
                                       @Query("start") String start,
                                       @Query("from") String entId2);

    /**
     * The path tenant (entId) and the entId form field (entId1) are separate arguments.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/chat/discuss")
    Observable<String> postDiscussMessage(@Path("entId") String entId,
                                          @Field("entId") String entId1,
                                          @Field("appId") String appId,
                                          @Field("sender") String sender,
                                          @Field("msg") String msg,
                                          @Field("replyUserId") String replyUserId);

    /**
     * Nested bracket names such as conditions[findType][0] are sent as flat query names. Null
     * values are left out, so unused filters can be passed as null.
     */
    @GET("space-{entId}/api2/storage/find")
    Observable<String> findStorage(@Path("entId") String entId,
                                   @Query("targetType") String targetType,
                                   @Query("targetId") String targetId,
                                   @Query("lastMsgTime") String lastMsgTime,
                                   @Query("conditions[text]") String text,
                                   @Query("conditions[limit]") String limit,
                                   @Query("conditions[findType][0]") String findType1,
                                   @Query("conditions[findType][1]") String findType2);

    /**
     * Each argument maps to one query parameter. openRoute is sent under the name open.
     */
    @GET("space-{entId}/api2/chat/appinfo")
    Observable<String> getAppInfo(@Path("entId") String entId,
                                  @Query("appId") String appId,
                                  @Query("appType") String appType,
                                  @Query("formId") String formId,
                                  @Query("targetId") String targetId,
                                  @Query("dataEntId") String dataEntId,
                                  @Query("nodeKey") String nodeKey,
                                  @Query("label") String label,
                                  @Query("open") String openRoute);

    @GET("sapi/appthird/msgpush/config")
    Observable<String> getMsgPushConfig();

    @GET("space-{entId}/api2/chatuser/infobyuserid")
    Observable<String> getChatUserInfo(@Path("entId") String entId,
                                       @Query("userId") String userId);

    /**
     * getChatUserInfoByImId and getImUserInfo declare the same path and the same imuserId
     * parameter, so both send identical requests.
     */
    @GET("space-{entId}/api2/chatuser/infobyimid")
    Observable<String> getChatUserInfoByImId(@Path("entId") String entId,
                                             @Query("imuserId") String imuserId);

    @GET("space-{entId}/api2/chatuser/infobyimid")
    Observable<String> getImUserInfo(@Path("entId") String entId,
                                     @Query("imuserId") String imuserId);

    @GET("space-{entId}/api2/groupusers/initials")
    Observable<String> getGroupInitials(@Path("entId") String entId,
                                        @Query("groupId") String groupId,
                                        @Query("groupName") String groupName,
                                        @Query("loadCount") String loadCount);

    /**
     * Takes no arguments and no tenant segment, so the URL depends only on the Retrofit base URL.
     */
    @GET("api2/chat/token")
    Observable<String> getChatToken();


    /**
     * getGroupFold and saveGroupFold share the sapi/qChat/groupFold prefix and have no tenant
     * segment. The save call sends a raw body.
     */
    @GET("sapi/qChat/groupFold/get")
    Observable<String> getGroupFold();

    @POST("sapi/qChat/groupFold/save")
    Observable<String> saveGroupFold(@Body RequestBody body);

    /**
     * page is a String here, unlike the int paging in searchGroupChats, so the caller must format
     * the number itself.
     */
    @GET("space-{entId}/api2/groupusers/searchuser")
    Observable<String> searchGroupUsers(@Path("entId") String entId,
                                        @Query("groupId") String groupId,
                                        @Query("words") String words,
                                        @Query("page") String page);
}
