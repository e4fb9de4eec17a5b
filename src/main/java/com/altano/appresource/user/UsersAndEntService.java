/*
 * Declares the Retrofit GET endpoints for listing trusted users, listing the user's enterprises,
 * and switching the active enterprise or user. Each call returns the raw response body as a
 * string.
 */
package com.altano.appresource.user;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UsersAndEntService {

    /**
     * The entId fills the space segment of the path. Paging and search text go out as query
     * parameters.
     */
    @GET("space-{entId}/sapi/organization/user/pageUserTrusts")
    Observable<String> getTrustUsers(@Path("entId") String entId,
                                     @Query("start") String start,
                                     @Query("perPage") String perPage,
                                     @Query("trustederSearch") String trustederSearch);

    @GET("space-{entId}/api2/user/trusters")
    Observable<String> getUsersAndEnt(@Path("entId") String entId);

    @GET("sapi/sysuser/authing/switchEnt")
    Observable<String> switchEnt(@Query("enterpriseId") String enterpriseId);

    @GET("sapi/sysuser/authing/switchUser")
    Observable<String> switchUsers(@Query("targetUser") String targetUser);
}
