package com.galveza.organizationstructure.net;

import java.util.ArrayList;

import p.a.s_2;

import x.a0.GET;
import x.a0.Path;
import x.a0.Query;

public interface OrgRoleApi {

    /**
     * Each element of groupIds is sent as a separate groupIds[] query parameter.
     */
    @GET("space-{entId}/api2/role/category")
    s_2<String> getRoleCategory(@Path("entId") String entId,
                                       @Query("groupIds[]") ArrayList<String> groupIds);

    @GET("space-{entId}/api2/role/roleusers")
    s_2<String> getRoleUsers(@Path("entId") String entId,
                                    @Query("groupId") String groupId,
                                    @Query("page") int page,
                                    @Query("limit") int limit);

    /**
     * This is a GET variant with type and text. OrgSearchApi posts to the same path with search,
     * page and limit form fields.
     */
    @GET("space-{entId}/api2/role/search")
    s_2<String> searchRoles(@Path("entId") String entId,
                                    @Query("type") String groupId,
                                    @Query("text") String text);

}
