/*
 * Declares the Retrofit calls used for uploads. One is a multipart POST to a URL the caller
 * supplies, with its parts taken from a map. The other is a GET whose path fills {entId} from its
 * argument.
 */
package com.altano.appresource.upload;

import java.util.Map;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface UploadService {
    String HEAD = "space-{entId}/";

    @Multipart
    @POST
    Observable<String> upload(@Url String url, @PartMap Map<String, RequestBody> params);


    @GET(HEAD + "api2/qrcodes/usersign")
    Observable<String> getUserSignWrite(@retrofit2.http.Path("entId") String entId);

}
