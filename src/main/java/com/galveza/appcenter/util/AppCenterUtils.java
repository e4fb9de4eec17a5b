/*
 * Static helpers for the app-center screens. Two work on views: one puts an alpha into a colour,
 * and one sizes and fills the red-dot or count badge. The rest wrap the backend calls through
 * Rx.req, each mapping the raw JSON string to a typed result. Three pass that result to a
 * callback, and fetchAppConfig returns the stream for the caller to subscribe to.
 */
package com.galveza.appcenter.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.flyco.tablayout.widget.MsgView;
import com.galveza.appcenter.R;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.proce.interf.AppCenterService;

import java.util.List;

import com.blankj.utilcode.util.ConvertUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Observable;

public class AppCenterUtils {

    /**
     * Keeps the RGB bits and replaces the alpha. Colour 0xFF3366CC with alpha 25 (0x19) gives
     * 0x193366CC. Values outside 0–255 throw instead of being masked.
     */
    @ColorInt
    public static int withAlpha(@ColorInt int color, @IntRange(from = 0L, to = 255L) int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * A null badge is ignored. Otherwise the badge is hidden, shown as an 8dp dot, or shown as a
     * count sized by its digit count.
     */
    public static void updateBadge(MsgView badgeView, boolean showDot, int notice) {
        if (badgeView == null) return;
        // Assumes the badge sits in a RelativeLayout. Any other parent's params would throw
        // ClassCastException here.
        RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();

        // Hidden when no dot is requested and there is no positive count.
        if (!showDot && notice <= 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);

            // A count of 5 gives 16x16dp, 42 gives 20x16dp, and 150 gives 24x16dp with the text
            // "99+".
            if (notice > 0 && !showDot) {
                // 显示数字
                if (notice < 10) {
                    badgeParams.width = ConvertUtils.dp2px(16);
                    badgeParams.height = ConvertUtils.dp2px(16);
                    badgeView.setText(String.valueOf(notice));
                } else if (notice < 100){
                    badgeParams.width = ConvertUtils.dp2px(20);
                    badgeParams.height = ConvertUtils.dp2px(16);
                    badgeView.setText(String.valueOf(notice));
                } else {
                    badgeParams.width = ConvertUtils.dp2px(24);
                    badgeParams.height = ConvertUtils.dp2px(16);
                    badgeView.setText("99+");
                }
            } else {    // 只显示红点
                // Reached only when showDot is true, whatever notice holds, so a dot always wins
                // over a count.
                badgeView.setStrokeWidth(0);
                badgeView.setText("");
                badgeParams.width = ConvertUtils.dp2px(8);
                badgeParams.height = ConvertUtils.dp2px(8);
            }
            // Reassigning the params makes the new width and height take effect.
            badgeView.setLayoutParams(badgeParams);
        }
    }

    /**
     * If a cached list exists and loadFromCache is set, the callback gets it at once. The network
     * request is still always made, so the callback can succeed twice: cached, then fresh.
     */
    public static void loadAppList(String ent_id, boolean loadFromCache, String cacheKey, AyResponseCallback<List<AppCenterAppItemEntity>> responseCallback) {
        List<AppCenterAppItemEntity> list = Cache.get(cacheKey);
        if (list != null && loadFromCache){
            responseCallback.onSuccess(list);
        }

        Rx.req(RetrofitManager.create(AppCenterService.class).getAppCenterList(ent_id), resultStr -> {
            String data = JSON.parseObject(resultStr).getString("result");
            // An empty or "{}" result becomes an ApiException on the stream instead of an empty
            // list.
            if(TextUtils.isEmpty(data) || data.equals("{}")){
                throw new ApiException();
            }
            return JSON.parseArray(data, AppCenterAppItemEntity.class);
        }).subscribe(responseCallback);
    }

    public static void searchApps(String ent_id, String keyWord, AyResponseCallback<List<AppCenterAppItemEntity>> responseCallback){
        Rx.req(RetrofitManager.create(AppCenterService.class).getSearchApp(ent_id, keyWord), resultStr -> {
            // Any status other than 200 fails the request. A 200 response is parsed from its
            // "result" field.
            int status = JSON.parseObject(resultStr).getIntValue("status");
            String data = JSON.parseObject(resultStr).getString("result");
            if(status!=200){
                throw new ApiException();
            }
            return JSON.parseArray(data, AppCenterAppItemEntity.class);
        }).subscribe(responseCallback);
    }

    /**
     * Reads the enterprise id from the cache and returns the stream unsubscribed. Nothing is
     * requested until the caller subscribes.
     */
    public static Observable<String> fetchAppConfig() {
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        return Rx.req(RetrofitManager.create(AppCenterService.class).getAllAppConfig(entId), resultStr -> {
            String data = JSON.parseObject(resultStr).getString("result");
            if(TextUtils.isEmpty(data) || data.equals("{}")){
                throw new ApiException(100, AppResourceUtils.getResourceString(R.string.qy_resource_api_app_config_error));
            }
            return data;
        });
    }


    public static void updateAppCollection(String entId, String app_id, String app_type, int collection_type, AyResponseCallback<Boolean> responseCallback) {
        // An empty entId falls back to the cached enterprise id.
        String useEntId = TextUtils.isEmpty(entId) ? Cache.get("CacheKey_USER_ENT_ID") : entId;
        JSONObject obj = new JSONObject();
        obj.put("appId", app_id);
        obj.put("appType", app_type);
        obj.put("client", "app");
        obj.put("type", collection_type);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toJSONString());
        Rx.req(RetrofitManager.create(AppCenterService.class).getAppCollection(useEntId, requestBody), resultStr -> {
            JSONObject jsonObject = JSON.parseObject(resultStr);
            int status = jsonObject.getIntValue("status");
            // A non-200 status yields FALSE as a normal result rather than an error.
            if(status == 200){
                return jsonObject.getBoolean("result");
            }
            return Boolean.FALSE;
        }).subscribe(responseCallback);
    }
}
