/*
 * Retrofit GET endpoints for role categories, the paged users of a role group and role search,
 * each yielding the raw body as a String.
 */
package com.galveza.organizationstructure.net;

import java.util.ArrayList;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrgRoleApi {

    /**
     * Retrofit repeats groupIds[] once per list element, so [a, b] sends two groupIds[]
     * parameters.
     */
    @GET("space-{entId}/api2/role/category")
    Observable<String> getRoleCategory(@Path("entId") String entId,
                                       @Query("groupIds[]") ArrayList<String> groupIds);

    @GET("space-{entId}/api2/role/roleusers")
    Observable<String> getRoleUsers(@Path("entId") String entId,
                                    @Query("groupId") String groupId,
                                    @Query("page") int page,
                                    @Query("limit") int limit);

    /**
     * The Java parameter groupId is sent as the type query, not as groupId.
     */
    @GET("space-{entId}/api2/role/search")
    Observable<String> searchRoles(@Path("entId") String entId,
                                    @Query("type") String groupId,
                                    @Query("text") String text);

}
