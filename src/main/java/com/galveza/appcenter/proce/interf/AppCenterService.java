package com.galveza.appcenter.proce.interf;

import com.altano.appresource.config.BaseInfo;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * App center requests of one enterprise. Replies are read as text; AppCenterUtils parses them.
 */
public interface AppCenterService {

    /**
     * The app tree shown in the app center: result is a JSON array of groups with children.
     */
    @GET("space-{entId}/" + BaseInfo.REQ_APP_CENTER_LIST)
    Observable<String> getAppCenterList(@Path("entId") String entId);

    /**
     * Apps whose name matches keyword, grouped like the list: result is a JSON array.
     */
    @GET("space-{entId}/" + BaseInfo.REQ_APP_CENTER_SEARCH)
    Observable<String> getSearchApp(@Path("entId") String entId, @Query("keyword") String keyword);

    /**
     * How every app opens (native or web, custom configuration): result is the configuration.
     */
    @GET("napi/appcenter/mobileList/new")
    Observable<String> getAllAppConfig(@Query("entId") String entId);

    /**
     * Changes whether an app is among the user's favourites (body: appId, appType, client, type):
     * result is true on success.
     */
    @POST("space-{entId}/api2/appcenter/collection")
    Observable<String> getAppCollection(@Path("entId") String entId, @Body RequestBody body);
}
