package com.altano.appresource.api;

import com.altano.appresource.config.BaseInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * User endpoints; the bodies arrive as raw JSON strings.
 */
public interface UserService {

    /**
     * Name, sex, contact data, avatar, IM id and the main jobs per enterprise of one colleague.
     */
    @GET("space-{entId}/" + BaseInfo.GET_INFO_JOB)
    Observable<String> getColleagueInfo(@Path("entId") String entId, @Query("userId") String userId);
}
