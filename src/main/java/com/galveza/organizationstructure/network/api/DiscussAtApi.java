package com.galveza.organizationstructure.network.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The people, departments and role groups that can be @-mentioned in an app's discussion
 * (api2/discuss/user). type names the list wanted ("org" or "role"); the reply's result holds it
 * under the same key, and the callback gets result as a JSON string.
 */
public class DiscussAtApi {

    interface Service {
        @GET("space-{entId}/api2/discuss/user")
        Observable<String> getDiscussAtList(@Path("entId") String entId,
                                            @Query("appId") String appId,
                                            @Query("type") String type,
                                            @Query("keyword") String keyword,
                                            @Query("page") String page,
                                            @Query("pageSize") String pageSize);
    }

    public static void getDiscussAtList(String entId, String appId, String type, String keyword, String page, String pageSize,
                                        AyResponseCallback<String> callback) {
        Rx.req(RetrofitManager.create(Service.class).getDiscussAtList(entId, appId, type, keyword, page, pageSize), s -> {
            JSONObject json = JSON.parseObject(s);
            if (json.getIntValue("status") != 200) {
                throw new ApiException(json.getString("msg"));
            }
            String result = json.getString("result");
            return result != null ? result : "{}";
        }).subscribe(callback);
    }
}
