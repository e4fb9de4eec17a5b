package com.galveza.qy_portal.net.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.componentdata.AppStartComponentData;
import com.galveza.qy_portal.data.ChartsData;
import com.galveza.qy_portal.data.DataContentItem;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Requests of the older portal components (app start, charts, data content). Like PortalApi the
 * paths start with space-{entId}, and a reply counts only with status 200; its "result" is then
 * parsed.
 */
public class PortalComponentApi {

    public interface Service {
        @GET("space-{entId}/api2/portal/component/appstart")
        Observable<String> getAppStart(@Path("entId") String entId, @Query("id") String id);

        @GET("space-{entId}/api2/portal/component/chart")
        Observable<String> getChart(@Path("entId") String entId, @Query("fromField") String fromField,
                                    @Query("id") String id, @Query("mode") String mode);

        @GET("space-{entId}/api2/portal/component/datacontent")
        Observable<String> getDataContent(@Path("entId") String entId, @Query("id") String id);
    }

    private static String result(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null || jsonObject.getIntValue("status") != 200) {
            throw new ApiException(jsonObject == null ? 0 : jsonObject.getIntValue("code"),
                    jsonObject == null ? "" : jsonObject.getString("msg"));
        }
        return jsonObject.getString("result");
    }

    /**
     * result: {"data": [AppStartItem...], "count": n}.
     */
    public static void getAppStartData(String entId, String componentId, AyResponseCallback<AppStartComponentData> callback) {
        Rx.req(RetrofitManager.create(Service.class).getAppStart(entId, componentId), json -> {
            String result = result(json);
            AppStartComponentData data = TextUtils.isEmpty(result) || "[]".equals(result) ? null
                    : JSON.parseObject(result, AppStartComponentData.class);
            return data != null ? data : new AppStartComponentData();
        }).subscribe(callback);
    }

    /**
     * result: {"id", "title", "chart" (image as data URI or URL), "statusCode"}.
     */
    public static void getChartsData(String entId, String fromField, String chartId, String mode, AyResponseCallback<ChartsData> callback) {
        Rx.req(RetrofitManager.create(Service.class).getChart(entId, fromField, chartId, mode), json -> {
            String result = result(json);
            ChartsData data = TextUtils.isEmpty(result) ? null : JSON.parseObject(result, ChartsData.class);
            return data != null ? data : new ChartsData();
        }).subscribe(callback);
    }

    /**
     * result: the newest record {"app_key", "titleValue", "contentValue", "last_modified"}. An
     * empty result gives an item without app_key, which the view shows as "no new content".
     */
    public static void getDataContent(String entId, String componentId, AyResponseCallback<DataContentItem> callback) {
        Rx.req(RetrofitManager.create(Service.class).getDataContent(entId, componentId), json -> {
            String result = result(json);
            DataContentItem item = TextUtils.isEmpty(result) || "[]".equals(result) || "{}".equals(result)
                    ? null : JSON.parseObject(result, DataContentItem.class);
            return item != null ? item : new DataContentItem();
        }).subscribe(callback);
    }
}
