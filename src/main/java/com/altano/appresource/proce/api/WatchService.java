package com.altano.appresource.proce.api;

import com.altano.appresource.config.BaseInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Whether the work-circle posts of a colleague are hidden from the current user.
 */
public interface WatchService {

    /**
     * @param isBlack 1 hides the colleague's posts, 0 shows them again
     */
    @FormUrlEncoded
    @POST("space-{entId}/" + BaseInfo.WORK_WORLD_WATCH_ACTION)
    Observable<Boolean> setWatch(@Path("entId") String entId,
                                 @Field("blackUserId") String userId,
                                 @Field("isBlack") int isBlack);

    @GET("space-{entId}/" + BaseInfo.WORK_WORLD_CHECK_USER_ACCESS)
    Observable<Boolean> getWatchStatus(@Path("entId") String entId, @Query("blackUserId") String userId);
}
