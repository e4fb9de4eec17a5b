/*
 * ARouter provider contract for loading app configuration, opening view and detail pages, and
 * streaming all stored configuration data.
 */
package com.galveza.export.appcenter;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.wkjack.rxresultx.RxResultCallback;

import io.reactivex.Observable;

public interface IAppConfigManagerService extends IProvider {

    String APP_CONFIG_KEY = "AppConfig";

    String APP_CONFIG_DATA_KEY = "AppConfigData";

    /**
     * The outcome is reported through the listener's onSuccess or onFail.
     */
    void setAppConfig(String config, IParseAppConfigListener listener);

    void navigateViewPage(Object request, String urlJsonStr);

    void navigateDetailPage(Object request, RxResultCallback callback);

    void navigateChildDetailPage(Object request, RxResultCallback callback);

    void navigateChildDetailDialogPage(Object request, RxResultCallback callback);

    /**
     * Overload of the callback version that takes the target as a URL JSON string instead of an
     * RxResultCallback.
     */
    void navigateDetailPage(Object request, String urlJsonStr);

    Observable<String> getAllAppConfigData();

    void destroy();
}
