package com.altano.appresource.upload;

import java.util.Map;

import okhttp3.RequestBody;

import p.a.s_2;

import x.a0.f;
import x.a0.l;
import x.a0.o_2;
import x.a0.r_2;
import x.a0.y_2;

public interface UploadService {
    String HEAD = "space-{entId}/";

    @l
    @o_2
    s_2<String> upload(@y_2 String url, @r_2 Map<String, RequestBody> params);


    /**
     * The {entId} part of HEAD is filled from the argument tagged "entId", giving
     * space-<entId>/api2/qrcodes/usersign.
     */
    @f(HEAD + "api2/qrcodes/usersign")
    s_2<String> getUserSignWrite(@x.a0.s_2("entId") String entId);

}
