/*
 * Passes the app center's configuration and page-opening calls on to the AppConfigManager
 * singleton, and fetches the app configuration from the server. setAppConfig wraps the caller's
 * listener in AppConfigManager's own listener type. The callback forms of the detail calls pass an
 * empty string where navigateDetailPage(request, urlJsonStr) passes the caller's text.
 * getAllAppConfigData requests the mobile list and yields only its "result" text.
 */
package com.galveza.component.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.appcenter.IAppConfigManagerService;
import com.galveza.export.appcenter.IParseAppConfigListener;
import com.galveza.export.router.IAppConfigListener;
import com.wkjack.rxresultx.RxResultCallback;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The app configuration service of the app center (AppCenterServiceUtil.getAppConfigManagerService):
 * fetches how each app of the user's enterprises opens ({entId: {appId: config}}) and hands it to
 * AppConfigManager, which opens app pages by it.
 */
@Route(path = "/appcenter/appConfigService")
public class AppConfigManagerServiceImpl implements IAppConfigManagerService {

    /**
     * Retrofit endpoint whose body arrives as raw text, so getAllAppConfigData parses it itself.
     */
    interface Api {
        @GET("napi/appcenter/mobileList/new")
        Observable<String> mobileList();
    }

    /**
     * Nothing is prepared here, so calls need no init first.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void setAppConfig(String config, IParseAppConfigListener listener) {
        // A null listener goes through as null rather than wrapped, so no wrapper ever calls into
        // a missing listener.
        AppConfigManager.getInstance().setAppConfig(config, listener == null ? null : new IAppConfigListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFail(int code, String failMessage) {
                listener.onFail(code, failMessage);
            }
        });
    }

    @Override
    public void navigateViewPage(Object request, String urlJsonStr) {
        AppConfigManager.getInstance().navigateViewPage(request, urlJsonStr);
    }

    @Override
    public void navigateDetailPage(Object request, RxResultCallback callback) {
        AppConfigManager.getInstance().navigateDetailPage(request, "", callback);
    }

    @Override
    public void navigateChildDetailPage(Object request, RxResultCallback callback) {
        AppConfigManager.getInstance().navigateChildDetailPage(request, "", callback);
    }

    @Override
    public void navigateChildDetailDialogPage(Object request, RxResultCallback callback) {
        AppConfigManager.getInstance().navigateChildDetailDialogPage(request, "", callback);
    }

    @Override
    public void navigateDetailPage(Object request, String urlJsonStr) {
        AppConfigManager.getInstance().navigateDetailPage(request, urlJsonStr);
    }

    /** The configuration as the server's "result" text; a refused request fails with its code. */
    @Override
    public Observable<String> getAllAppConfigData() {
        // Rx.req runs the request and maps the body with the lambda; an exception thrown in the
        // lambda reaches subscribers as a failure.
        return Rx.req(RetrofitManager.create(Api.class).mobileList(), body -> {
            JSONObject json = JSON.parseObject(body);
            // Both fields must be 200, and fastjson's getIntValue gives 0 for a missing field. For
            // example, {"status":200,"code":401,"msg":"x"} fails with ApiException(401, "x"), and
            // a null parse fails with code 100 and an empty message.
            if (json == null || json.getIntValue("status") != 200 || json.getIntValue("code") != 200) {
                throw new ApiException(json == null ? 100 : json.getIntValue("code"), json == null ? "" : json.getString("msg"));
            }
            String result = json.getString("result");
            // A missing or empty result counts as a failure too, so subscribers never receive an
            // empty configuration.
            if (result == null || result.isEmpty()) {
                throw new ApiException(100, "empty app configuration");
            }
            return result;
        });
    }

    @Override
    public void destroy() {
        AppConfigManager.getInstance().destroy();
    }
}
