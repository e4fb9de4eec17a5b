package com.altano.appresource.api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Shared endpoints; the bodies arrive as raw JSON strings.
 */
public interface CommonService {

    /**
     * The other spaces (enterprises) a user belongs to, with the user's main jobs in each.
     */
    @GET("space-{entId}/api2/user/otherspaces")
    Observable<String> getOtherSpaces(@Path("entId") String entId, @Query("userId") String userId);
}
