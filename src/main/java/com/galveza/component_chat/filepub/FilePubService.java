/*
 * Declares the two file-publish calls on api/upload: a multipart POST that uploads and returns an
 * Observable, and a GET returning a Call for the blocking lookup of a published URL.
 */
package com.galveza.component_chat.filepub;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface FilePubService {

    /**
     * 上传文件
     */
    @Multipart
    @POST("api/upload")
    Observable<String> uploadFile(@PartMap Map<String, RequestBody> map);

    /**
     * 查询发布后的文件地址
     */
    @GET("api/upload")
    Call<ResponseBody> getPubFile(@QueryMap Map<String,String> params);
}
