package com.altano.appresource.api;

import com.altano.appresource.config.BaseInfo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * User endpoints; the bodies arrive as raw JSON strings.
 */
public interface UserService {

    /**
     * Name, sex, contact data, avatar, IM id and the main jobs per enterprise of one colleague.
     */
    @GET("space-{entId}/" + BaseInfo.GET_OTHER_SPACE_JOB)
    Observable<String> getColleagueInfo(@Path("entId") String entId, @Path("userId") String userId);
}
