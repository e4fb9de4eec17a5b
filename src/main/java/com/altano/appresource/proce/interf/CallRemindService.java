package com.altano.appresource.proce.interf;

import java.util.Map;

import p.a.s_2;

import x.a0.FieldMap;
import x.a0.FormUrlEncoded;
import x.a0.GET;
import x.a0.POST;
import x.a0.Url;

public interface CallRemindService {
    /**
     * This GET has no fixed path, so the whole relative path comes from the argument.
     */
    @GET
    s_2<String> checkOrgChangeCode(
            @Url String path
    );

    @FormUrlEncoded
    @POST("api2/user/contacts/GetCallUsers")
    s_2<String> getCallUserByEntIds(
            @FieldMap Map<String, String> fields
    );
}
