/*
 * Declares Retrofit requests for group surveys: listing, searching, creating, voting, reminding,
 * deleting, and uploading or removing images. Every path sits under space-{entId}/api2/group, and
 * every survey id is passed as an int. Each call returns the raw response body as
 * Observable<String>.
 */
package com.galveza.component_chat.chatapi;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SurveyService {

    /**
     * page and limit are ints, so they are always sent, even as 0. A null groupId is left out of
     * the query.
     */
    @GET("space-{entId}/api2/group/survey")
    Observable<String> getSurveys(@Path("entId")String entId,
                                  @Query("groupId") String groupId,
                                  @Query("page") int page,
                                  @Query("limit") int limit);

    /**
     * No headers are declared, unlike remindSurvey, so the body's own media type is used.
     */
    @POST("space-{entId}/api2/group/survey")
    Observable<String> createSurvey(@Path("entId")String entId,
                                     @Body RequestBody body);

    /**
     * getSurveyStatus, getSurveyDetails, deleteSurvey and getSurveyUsers all identify a survey by
     * the same groupId and int surveyId pair.
     */
    @GET("space-{entId}/api2/group/surveystatus")
    Observable<String> getSurveyStatus(@Path("entId")String entId,
                                       @Query("groupId") String groupId,
                                       @Query("surveyId") int surveyId);

    @GET("space-{entId}/api2/group/surveydetails")
    Observable<String> getSurveyDetails(@Path("entId")String entId,
                                        @Query("groupId") String groupId,
                                        @Query("surveyId") int surveyId);


    @DELETE("space-{entId}/api2/group/survey")
    Observable<String> deleteSurvey(@Path("entId")String entId,
                                     @Query("groupId") String groupId,
                                     @Query("surveyId") int surveyId);

    @GET("space-{entId}/api2/group/surveysearch")
    Observable<String> searchSurveys(@Path("entId")String entId,
                                     @Query("groupId") String groupId,
                                     @Query("keyword") String keyword,
                                     @Query("page") int page,
                                     @Query("limit") int limit);

    @GET("space-{entId}/api2/group/surveyusers")
    Observable<String> getSurveyUsers(@Path("entId")String entId,
                                      @Query("groupId") String groupId,
                                      @Query("surveyId") int surveyId);

    /**
     * Votes are submitted here with a POST body. getSurveyVotes reads them with GET on the same
     * path, filtered by optionId and paged by limit and page.
     */
    @POST("space-{entId}/api2/group/surveyvote")
    Observable<String> submitSurveyVote(@Path("entId")String entId,
                                        @Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST("space-{entId}/api2/group/surveyremind")
    Observable<String> remindSurvey(@Path("entId")String entId,
                                    @Body RequestBody body);

    @GET("space-{entId}/api2/group/surveyvote")
    Observable<String> getSurveyVotes(@Path("entId")String entId,
                                      @Query("groupId") String groupId,
                                      @Query("surveyId") int surveyId,
                                      @Query("optionId") int optionId,
                                      @Query("limit") int limit,
                                      @Query("page") int page);

    @Multipart
    @POST("space-{entId}/api2/group/uploadimg")
    Observable<String> uploadImage(@Path("entId") String entId,
                                   @Part MultipartBody.Part part);

    /**
     * Removes one image per call, whose int id is sent as fIds[0].
     */
    @DELETE("space-{entId}/api2/group/uploadimg")
    Observable<String> deleteUploadedImage(@Path("entId") String entId,
                                  @Query("fIds[0]") int fId);
}
