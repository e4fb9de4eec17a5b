/*
 * Caches app configurations by enterprise and app, and uses them to decide how to open an app's
 * detail, child detail, side dialog or view page. The page can open as a native activity, a
 * designer H5 page, a custom H5 URL, or a URL handed to the app center jump service. Each public
 * navigate method pulls ids and a context from an InfoParam or FlowParam, then calls
 * checkDetailPage or checkViewPage. Those methods resolve an AppNavigateType, either at once from
 * the cache or through flow-service requests shown with a loading indicator. A dispatch method
 * then routes that type through ARouter postcards. Only configs stored through setAppConfig take
 * part in cached decisions; without them every check goes to the network.
 */
package com.galveza.component.router;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ContextUtil;
import com.galveza.appcenter.models.AppConfig;
import com.galveza.export.appcenter.AppNavigateType;
import com.galveza.export.qrcode.ReScanEvent;
import com.galveza.export.router.IAppConfigListener;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.AppBaseConfig;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/****
 * 轻应用路由管理类
 *
 */

public class AppConfigManager {

    /**
     * Private so callers reach the single shared instance only through getInstance.
     */
    private AppConfigManager() {
    }

    /**
     * Returns whatever Holder.INSTANCE currently holds; the JVM creates it the first time Holder
     * is initialised, which is on the first call here.
     */
    public static AppConfigManager getInstance() {
        return AppConfigManager.Holder.INSTANCE;
    }

    /**
     * Lazy-initialisation holder: the JVM runs the class initialiser once and thread-safely, on
     * first access to Holder.
     */
    public static class Holder {
        /**
         * Not final, because destroy reassigns it to null.
         */
        private static AppConfigManager INSTANCE = new AppConfigManager();

        /**
         * Private so the holder itself is never instantiated.
         */
        private Holder() {

        }
    }

    /*****
     * 应用列表全局属性
     *
     用于存储应用的基础配置。格式为Map<String,Map<String,AppConfig>> appConfigs。
     第一级Key为企业ID，Value为另一个Map结构。
     第二级指向应用信息，用于存储单个应用的基础配置。该级Key为应用ID，Value为AppConfig对象，用于承载应用的主要配置信息。
     */
    private Map<String, Map<String, AppConfig>> appConfigs = new HashMap<>();


    /**
     * APP_INFO and APP_WF choose the branches in the check and dispatch methods. They are also
     * sent to the flow service as the app type and written into the built H5 URLs as the module or
     * path segment.
     */
    public static final String APP_INFO = "information";
    public static final String APP_WF = "workflow";
    public static final String APP_VIEW = "view";
    public static final String APP_DETAIL = "detail";


    /**
     * 设置应用详情
     *
     * @param jsonStr  jsonStr
     * @param listener 回调
     */
    public void setAppConfig(String jsonStr, IAppConfigListener listener) {
        // Empties the previous cache before it is replaced, so stale enterprises do not survive a
        // reload.
        if (appConfigs != null && !appConfigs.isEmpty()) {
            appConfigs.clear();
        }
        // The replacement happens even when parsing fails, because the parser then returns an
        // empty or partial map. After bad JSON, the cache has no usable entries and later checks
        // fall through to network requests.
        appConfigs = parseAppConfigJson(jsonStr, listener);

    }

    /****
     * 解析以企业ID为key的json为map，再将每个应用id对应的json转为AppConfig
     *
     * @param jsonStr 应用配置信息
     * @return 默认返回map
     */
    private Map<String, Map<String, AppConfig>> parseAppConfigJson(String jsonStr, IAppConfigListener listener) {
        // Built up enterprise by enterprise. If an exception stops parsing midway, the enterprises
        // already put stay in the returned map.
        Map<String, Map<String, AppConfig>> map = new HashMap<>();
        try {
            // Expects a two-level object, for example {"e1":{"a1":{...}}}. After parsing, that
            // example gives map.get("e1").get("a1") as an AppConfig.
            JSONObject totalObj = JSON.parseObject(jsonStr);
            Set<String> keySetLevel1 = totalObj.keySet();
            for (String levelKey1 : keySetLevel1) {
                // Each top-level value must itself be an object keyed by app id; any exception
                // from a different shape lands in the catch below.
                JSONObject levelObj1 = totalObj.getJSONObject(levelKey1);
                Set<String> keySetLevel2 = levelObj1.keySet();
                Map<String, AppConfig> mapLevel2 = new HashMap<>();
                for (String levelKey2 : keySetLevel2) {
                    // Each app entry is read back as a JSON string and then bound to AppConfig, so
                    // the fields AppConfig declares decide what is kept.
                    AppConfig appConfig = JSON.parseObject(levelObj1.getString(levelKey2), AppConfig.class);
                    mapLevel2.put(levelKey2, appConfig);
                }
                map.put(levelKey1, mapLevel2);
            }

        } catch (Exception e) {
            // Any exception, from malformed text or a missing object, is only printed; the method
            // still reports to the listener and returns.
            e.printStackTrace();
        }
        // Success is judged only by whether at least one enterprise was stored. Valid JSON such as
        // "{}" still reports failure code 101 with the data-format message.
        if (listener != null) {
            if (map.isEmpty()) {
                listener.onFail(101, AppResourceUtils.getResourceString(R.string.qy_resource_api_data_format_error));
            } else {
                listener.onSuccess();
            }
        }
        // Never null; this becomes the new cache in setAppConfig.
        return map;
    }

    /****
     * 销毁对象
     */
    public void destroy() {
        // Clears the cache and then drops both the map and the singleton reference held by Holder.
        if (appConfigs != null && !appConfigs.isEmpty()) {
            appConfigs.clear();
        }
        appConfigs = null;
        // Holder has no code that re-creates INSTANCE, so getInstance returns this null value
        // after the call.
        Holder.INSTANCE = null;
    }


    /****
     * 进入详情
     *
     * @param fromObj   from
     * @param customUrl customUrl
     */
    public void navigateDetailPage(Object fromObj, String customUrl) {
        // Same routing as the three-argument form, with no result callback passed to the native
        // detail activity.
        navigateDetailPage(fromObj, customUrl, null);
    }

    /****
     * 进入详情
     *
     * @param fromObj       from
     * @param customUrl     customUrl
     * @param rxResultCallback 结果回调
     */
    public void navigateDetailPage(Object fromObj, String customUrl, RxResultCallback rxResultCallback) {
        // Ids default to null, while nodeId and realHandler default to an empty string because
        // only a FlowParam supplies them. The detail and schema requests therefore receive "" for
        // these on info apps.
        String appType;
        String entId = null;
        String appId = null;
        String instanceId = null;
        String nodeId = "";
        String realHandler = "";
        String subPageType = null;
        Context context = null;
        // Anything that is not an InfoParam is treated as a FlowParam; another object type fails
        // this cast with a ClassCastException.
        if (fromObj instanceof InfoParam) {
            appType = APP_INFO;
            InfoParam infoParam = (InfoParam) fromObj;
            entId = infoParam.getEntId();
            appId = infoParam.getAppId();
            instanceId = infoParam.getInstanceId();
            subPageType = infoParam.getSubPageType();
            context = infoParam.getContext();
        } else {
            appType = APP_WF;
            FlowParam flowParam = (FlowParam) fromObj;
            entId = flowParam.getEntId();
            appId = flowParam.getAppId();
            instanceId = flowParam.getInstanceId();
            nodeId = flowParam.getNodeId();
            realHandler = flowParam.getReal_handler();
            subPageType = flowParam.getSubPageType();
            context = flowParam.getContext();
        }


        // The lambda below can only capture effectively final locals, and context is assigned in
        // both branches.
        Context finalContext = context;
        // The callback runs synchronously when the cache decides the type. It runs later on the
        // main thread when a request is needed. Either way, dispatchDetailNavigation opens the
        // page.
        checkDetailPage(entId, appId, appType, instanceId, nodeId, realHandler, subPageType, customUrl,
                type -> dispatchDetailNavigation(fromObj, customUrl, rxResultCallback, finalContext, type));

    }

    /***
     * 进入子表单详情
     *
     * @param fromObj              from
     * @param customUrl            customUrl
     * @param rxResultCallback 结果回调
     */
    public void navigateChildDetailPage(Object fromObj, String customUrl, RxResultCallback rxResultCallback) {
        // Uses the same extraction and the same checkDetailPage decision as navigateDetailPage.
        // Only the PURE_NATIVE target differs: it opens the child-detail routes.
        String appType;
        String entId = null;
        String appId = null;
        String instanceId = null;
        String nodeId = "";
        String realHandler = "";
        String subPageType = null;
        Context context = null;
        if (fromObj instanceof InfoParam) {
            appType = APP_INFO;
            InfoParam infoParam = (InfoParam) fromObj;
            entId = infoParam.getEntId();
            appId = infoParam.getAppId();
            instanceId = infoParam.getInstanceId();
            subPageType = infoParam.getSubPageType();
            context = infoParam.getContext();
        } else {
            appType = APP_WF;
            FlowParam flowParam = (FlowParam) fromObj;
            entId = flowParam.getEntId();
            appId = flowParam.getAppId();
            instanceId = flowParam.getInstanceId();
            nodeId = flowParam.getNodeId();
            realHandler = flowParam.getReal_handler();
            subPageType = flowParam.getSubPageType();
            context = flowParam.getContext();
        }
        // Effectively final copy of context for the lambda capture.
        Context finalContext = context;
        checkDetailPage(entId, appId, appType, instanceId, nodeId, realHandler, subPageType, customUrl,
                type -> dispatchChildDetailNavigation(fromObj, customUrl, rxResultCallback, finalContext, type));

    }

    /***
     * 进入侧滑详情弹窗页
     *
     * @param fromObj          from
     * @param customUrl        customUrl
     * @param result 结果回调
     */
    public void navigateChildDetailDialogPage(Object fromObj, String customUrl, RxResultCallback result) {
        // Only an InfoParam is handled; any other object returns without opening anything or
        // invoking the callback.
        String appType = APP_INFO;
        if (fromObj instanceof InfoParam) {
            InfoParam infoParam = (InfoParam) fromObj;
            String entId = infoParam.getEntId();
            String appId = infoParam.getAppId();
            String instanceId = infoParam.getInstanceId();
            String subPageType = infoParam.getSubPageType();
            Context context = infoParam.getContext();
            // Info apps have no node or handler, so both are passed as empty strings, matching
            // navigateDetailPage's InfoParam branch.
            checkDetailPage(entId, appId, appType, instanceId, "", "", subPageType, customUrl,
                    type -> dispatchDialogNavigation(fromObj, infoParam, customUrl, result, context, type));
        }
    }

    /**
     * 进入view
     *
     * @param fromObj   from
     * @param customUrl customUrl
     */
    public void navigateViewPage(Object fromObj, String customUrl) {
        // The view entry has no instance, node or handler. Only the enterprise, app, page subtype
        // and context are needed to resolve the view type.
        String appType = null;
        String entId = null;
        String appId = null;
        String subPageType = null;
        Context context = null;
        if (fromObj instanceof InfoParam) {
            appType = APP_INFO;
            InfoParam infoParam = (InfoParam) fromObj;
            entId = infoParam.getEntId();
            appId = infoParam.getAppId();
            subPageType = infoParam.getSubPageType();
            context = infoParam.getContext();
        } else {
            appType = APP_WF;
            FlowParam flowParam = (FlowParam) fromObj;
            entId = flowParam.getEntId();
            appId = flowParam.getAppId();
            subPageType = flowParam.getSubPageType();
            context = flowParam.getContext();
        }
        // 根据判断结果进行跳转
        String finalAppId = appId;
        // These copies exist only so the lambda below can capture them.
        String finalEntId = entId;
        Context finalContext = context;
        checkViewPage(entId, appId, appType, subPageType, customUrl,
                type -> dispatchViewNavigation(fromObj, customUrl, finalAppId, finalEntId, finalContext, type));

    }


    /**
     * Decides the detail page type. On a cache hit for both the enterprise and the app, the custom
     * config is checked first: "openapi" gives a component LEGO_H5, and "directSkip" with a
     * non-empty viewUrl gives REPARSE_URL. After that, workflow apps ask the server whether they
     * use the new designer, and other apps follow the cached isNewDetail flag. On a cache miss,
     * the page schema is fetched instead. Failed requests resolve to PURE_NATIVE.
     */
    private void checkDetailPage(String entId, String appId, String appType, String instanceId, String nodeId, String realHandler, String subPageType, String customUrl, @NonNull NavigateTypeCallback typeCallback) {
        // An enterprise present in the cache but lacking this appId also ends on the network path
        // below, because the early return sits inside the appConfig != null block.
        if (!CollectionUtil.isEmpty(appConfigs) && appConfigs.containsKey(entId)) {
            Map<String, AppConfig> map = appConfigs.get(entId);
            AppConfig appConfig = null;
            if (!CollectionUtil.isEmpty(map)) {
                appConfig = map.get(appId);
            }
            if (appConfig != null) {
                // A custom config with an empty customType skips straight to the designer checks.
                if (appConfig.getCustomConfig() != null && !TextUtils.isEmpty(appConfig.getCustomConfig().getCustomType())) {
                    String customType = appConfig.getCustomConfig().getCustomType();
                    if ("openapi".equals(customType)) {
                        AppNavigateType type = new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5);
                        type.setComponent(true);
                        // The return right after each callback keeps the later branches from
                        // reporting a second type for the same request.
                        typeCallback.result(type);

                        return;
                    } else if ("directSkip".equals(customType)) {
                        String viewUrl = appConfig.getCustomConfig().getViewUrl();
                        // A directSkip config without a viewUrl is not handled here; it falls
                        // through to the designer checks below.
                        if (!TextUtils.isEmpty(viewUrl)) {
                            // 进行直跳
                            typeCallback.result(getDirectSkip(CoreFlowServiceUtil.getFlowService().directSkipUrlForDetail(viewUrl, instanceId, nodeId)));
                            return;
                        }
                    }
                }
                // Workflow apps always ask the server about the designer, even with a cached
                // config; info apps decide from the cached flag below.
                if (APP_WF.equals(appType)) { // 判断是否是新设计器应用
                    // Each showLoading is paired with the hideLoading in onFail and in onSuccess,
                    // so the indicator is removed on either outcome.
                    showLoading();
                    CoreFlowServiceUtil.getFlowService()
                            .appNewDesignerConfig(entId, appType, appId, instanceId)
                            .flatMap(new Function<JSONObject, ObservableSource<AppNavigateType>>() {
                                @Override
                                public ObservableSource<AppNavigateType> apply(JSONObject jsonObject) {
                                    // A null designer response falls back to the workflow schema
                                    // request, which can turn the page into a custom H5 URL.
                                    if (jsonObject != null) {
                                        // fastjson's getIntValue yields 0 for a missing key. So
                                        // only an explicit 1 selects LEGO_H5; any other value,
                                        // including absence, selects PURE_NATIVE.
                                        if (jsonObject.getIntValue("isNewAppDesigner") == 1) {
                                            return Observable.just(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
                                        } else {
                                            return Observable.just(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                                        }
                                    } else {
                                        //调用schemal,返回页面类型，进入详情。
                                        return CoreFlowServiceUtil.getFlowService()
                                                .getBaseAppInfoForWF(entId, appType, appId, instanceId, nodeId, realHandler, "show")
                                                .map(new Function<AppBaseConfig, AppNavigateType>() {
                                                    @Override
                                                    public AppNavigateType apply(AppBaseConfig appBaseConfig) {
                                                        // Only custom pages become H5; non-custom schemas
                                                        // open the native detail page.
                                                        if (appBaseConfig.isCustom()) {
                                                            String url = appBaseConfig.getUrl();
                                                            // The subtype is added with "?" or "&" depending on
                                                            // whether the URL already has a query. For example,
                                                            // "/page" becomes "/page?subPageType=2", while
                                                            // "/page?a=1" becomes "/page?a=1&subPageType=2".
                                                            if (!TextUtils.isEmpty(subPageType)) {
                                                                if (!url.contains("?")) {
                                                                    url += ("?subPageType=" + subPageType);
                                                                } else {
                                                                    url += ("&subPageType=" + subPageType);
                                                                }
                                                            }
                                                            // A "directSkip" jump type wraps the URL, with the
                                                            // subtype already added, through the flow service
                                                            // together with the instance and node.
                                                            String finalUrl = "directSkip".equals(appBaseConfig.getJumpType()) ? CoreFlowServiceUtil.getFlowService().directSkipUrlForDetail(url, instanceId, nodeId) : url;
                                                            AppNavigateType type = new AppNavigateType(AppNavigateType.NavigateMode.H5);
                                                            type.setCustomUrl(finalUrl);
                                                            // Action 0 tells the detail dispatchers to use the
                                                            // caller's own action instead of forcing 1.
                                                            type.setAction(0);
                                                            return type;
                                                        } else {
                                                            return new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE);
                                                        }
                                                    }
                                                });

                                    }


                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AyResponseCallback<AppNavigateType>() {
                                // Failures do not cancel navigation; they fall back to the native
                                // page.
                                @Override
                                public void onFail(ApiException e) {
                                    hideLoading();
                                    typeCallback.result(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                                }

                                @Override
                                public void onSuccess(AppNavigateType type) {
                                    hideLoading();
                                    typeCallback.result(type);
                                }
                            });
                } else {
                    // Non-workflow cached apps decide with no request and no loading indicator:
                    // isNewDetail true gives LEGO_H5, false gives PURE_NATIVE.
                    typeCallback.result(new AppNavigateType(appConfig.isNewDetail() ? AppNavigateType.NavigateMode.LEGO_H5 : AppNavigateType.NavigateMode.PURE_NATIVE));
                }
                // Ends every cached path so the network fallback below runs only on a cache miss.
                return;
            }
        }

        // Cache miss: the indicator stays until the schema request succeeds or fails.
        showLoading();

        Observable<AppNavigateType> observable = null;
        // Info apps fetch the "form" schema for this instance in the "show" state. Workflow apps
        // use the workflow schema call, which also takes the node and the real handler.
        if (APP_INFO.equals(appType)) {
            observable = CoreFlowServiceUtil.getFlowService().getBaseAppInfo(entId, appType, appId, "form", instanceId, "show")
                    .map(new Function<AppBaseConfig, AppNavigateType>() {
                        @Override
                        public AppNavigateType apply(AppBaseConfig appBaseConfig) {
                            if (appBaseConfig.isCustom()) {
                                String url = appBaseConfig.getUrl();
                                if (!TextUtils.isEmpty(subPageType)) {
                                    if (!url.contains("?")) {
                                        url += ("?subPageType=" + subPageType);
                                    } else {
                                        url += ("&subPageType=" + subPageType);
                                    }
                                }
                                // For info apps nodeId is the empty string that the callers pass
                                // in.
                                String finalUrl = "directSkip".equals(appBaseConfig.getJumpType()) ? CoreFlowServiceUtil.getFlowService().directSkipUrlForDetail(url, instanceId, nodeId) : url;
                                AppNavigateType type = new AppNavigateType(AppNavigateType.NavigateMode.H5);
                                type.setCustomUrl(finalUrl);
                                type.setAction(0);
                                return type;
                            } else {
                                return new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE);
                            }
                        }
                    });
        } else {
            // 先获取schema 看是否是自定义界面
            observable = CoreFlowServiceUtil.getFlowService().getBaseAppInfoForWF(entId, appType, appId, instanceId, nodeId, realHandler, "show")
                    .map(new Function<AppBaseConfig, AppNavigateType>() {
                        @Override
                        public AppNavigateType apply(AppBaseConfig appBaseConfig) {
                            if (appBaseConfig.isCustom()) {
                                String url = appBaseConfig.getUrl();
                                if (!TextUtils.isEmpty(subPageType)) {
                                    if (!url.contains("?")) {
                                        url += ("?subPageType=" + subPageType);
                                    } else {
                                        url += ("&subPageType=" + subPageType);
                                    }
                                }

                                String finalUrl = "directSkip".equals(appBaseConfig.getJumpType()) ? CoreFlowServiceUtil.getFlowService().directSkipUrlForDetail(url, instanceId, nodeId) : url;
                                AppNavigateType type = new AppNavigateType(AppNavigateType.NavigateMode.H5);
                                type.setCustomUrl(finalUrl);
                                type.setAction(0);
                                return type;
                            } else {
                                return new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE);
                            }
                        }
                    });
        }

        // Delivers the result on the main thread, so the dispatch and the Android navigation it
        // starts run there.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<AppNavigateType>() {
                    @Override
                    public void onFail(ApiException e) {
                        hideLoading();
                        typeCallback.result(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                    }

                    @Override
                    public void onSuccess(AppNavigateType appNavigateType) {
                        hideLoading();
                        typeCallback.result(appNavigateType);
                    }
                });

    }


    /**
     * Wraps a URL in a REPARSE_URL type; the dispatchers pass the REPARSE_URL custom URL to
     * navReparse.
     */
    private AppNavigateType getDirectSkip(String viewUrl) {
        return new AppNavigateType(AppNavigateType.NavigateMode.REPARSE_URL, viewUrl);
    }


    /**
     * Resolves how an app's view (list) entry should open and reports it through typeCallback once
     * on each branch. The fallback is PURE_NATIVE on every path, including when the
     * default-open-type lookup fails on the cached path.
     */
    private void checkViewPage(String entId, String appId, String appType, String subPageType, String customUrl, @NonNull NavigateTypeCallback typeCallback) {
        // Same cache lookup as checkDetailPage: the enterprise must be present and the app must be
        // found inside it, or the request path below runs.
        if (!CollectionUtil.isEmpty(appConfigs) && appConfigs.containsKey(entId)) {
            Map<String, AppConfig> map = appConfigs.get(entId);
            AppConfig appConfig;
            if (!CollectionUtil.isEmpty(map)) {
                appConfig = map.get(appId);
            } else {
                appConfig = null;
            }
            if (appConfig != null) {
                if (appConfig.getCustomConfig() != null && !TextUtils.isEmpty(appConfig.getCustomConfig().getCustomType())) {
                    String customType = appConfig.getCustomConfig().getCustomType();
                    if ("openapi".equals(customType)) {
                        // The type carries the cached isDefaultPage flag; for info apps it ends up
                        // as isDefaultPage=1 or 0 in the H5 view URL.
                        AppNavigateType type = new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5, appConfig.isDefaultPage());
                        type.setComponent(true);
                        typeCallback.result(type);
                        return;
                    } else if ("directSkip".equals(customType)) { // 进行直跳
                        // Here the cached viewUrl is used as is, without being combined with any
                        // instance, because a view has none.
                        typeCallback.result(getDirectSkip(appConfig.getCustomConfig().getViewUrl()));
                        return;
                    }
                }

                // For default-page configs, the server's open type can turn the view entry into an
                // add or form detail page.
                if (appConfig.isDefaultPage()) {
                    if (appConfig.isNewView()) { // 新设计器开关是否打开
                        // The true flag reaches navigateViewH5Page as isDefaultPage=1 in the URL
                        // for info apps.
                        typeCallback.result(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5, true));
                        return;
                    } else { // 老界面
                        showLoading();
                        // Always queried with APP_INFO as the type, whatever appType the caller
                        // had.
                        CoreFlowServiceUtil.getFlowService().appDefaultOpenType(entId, appId, APP_INFO).observeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<Object[]>() {
                            @Override
                            public void onSuccess(Object[] data) {
                                super.onSuccess(data);
                                hideLoading();
                                // data[0] is read as the page type string; "add" and "form" lead
                                // to a detail page, and anything else leads to the native view.
                                String pageType = (String) data[0];
                                if ("add".equals(pageType)) {
                                    AppNavigateType type;
                                    if (appConfig.isNewDetail()) {
                                        type = new AppNavigateType(AppNavigateType.NavigateMode.LEGO_VIEW_2_DETAIL);
                                    } else {
                                        type = new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE_VIEW_2_DETAIL);
                                    }

                                    // Action 1 marks an add page. dispatchViewNavigation copies
                                    // the action and record id onto the caller's param before
                                    // opening the detail page.
                                    type.setAction(1);
                                    typeCallback.result(type);
                                } else if ("form".equals(pageType)) {
                                    // A response with a single element gives an empty record id
                                    // rather than an index error.
                                    String recordId = data.length > 1 ? (String) data[1] : "";
                                    AppNavigateType type;
                                    if (appConfig.isNewDetail()) {
                                        type = new AppNavigateType(AppNavigateType.NavigateMode.LEGO_VIEW_2_DETAIL);
                                    } else {
                                        type = new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE_VIEW_2_DETAIL);
                                    }
                                    // Action 2 marks an existing record shown in form mode; the
                                    // record id becomes the param's instance id when dispatched.
                                    type.setAction(2);
                                    type.setRecordId(recordId);
                                    typeCallback.result(type);
                                } else {
                                    typeCallback.result(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                                }
                            }

                            @Override
                            public void onFail(ApiException e) {
                                super.onFail(e);
                                hideLoading();
                                // A failed open-type lookup still opens the native view, so the
                                // caller always gets a type.
                                typeCallback.result(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                            }
                        });
                    }
                } else {
                    // Without the default-page flag no request is made, and the cached isNewView
                    // flag alone picks LEGO_H5 or PURE_NATIVE.
                    if (appConfig.isNewView()) { // 新设计器开关是否打开
                        typeCallback.result(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
                    } else {
                        typeCallback.result(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                    }

                }
                // Ends every cached path so the request chain below only runs when the cache lacks
                // the app.
                return;
            }
        }
        // The indicator covers the whole chain of up to three requests and is hidden once in
        // onFail or onSuccess.
        showLoading();
        // Fetches the "view" schema, which needs no record id or form state.
        CoreFlowServiceUtil.getFlowService().getBaseAppInfo(entId, appType, appId, "view", null, null)
                .flatMap(new Function<AppBaseConfig, ObservableSource<AppNavigateType>>() {
                    @Override
                    public ObservableSource<AppNavigateType> apply(AppBaseConfig appBaseConfig) {
                        // 先判断是否是自定义页面
                        if (appBaseConfig.isCustom()) {
                            // A custom view page opens its URL directly, with no subtype or
                            // direct-skip handling.
                            AppNavigateType type = new AppNavigateType(AppNavigateType.NavigateMode.H5);
                            type.setCustomUrl(appBaseConfig.getUrl());
                            // Action -1 makes navH5 leave the URL without an isEdit parameter.
                            type.setAction(-1);
                            return Observable.just(type);
                        } else {
                            // 分流器设计器还是表单设计器
                            if (APP_WF.equals(appType)) {
                                // Non-custom workflow views go straight to the native list, with
                                // no open-type lookup.
                                return Observable.just(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                            } else {
                                // 继续查询是新增还是详情
                                return CoreFlowServiceUtil.getFlowService().appDefaultOpenType(entId, appId, APP_INFO)
                                        .flatMap(new Function<Object[], ObservableSource<AppNavigateType>>() {
                                            @Override
                                            public ObservableSource<AppNavigateType> apply(Object[] data) {
                                                // The chain below runs only for info apps; the first
                                                // array element must be a String or the cast throws
                                                // inside the stream, which reaches onFail.
                                                String pageType = (String) data[0];

                                                if ("add".equals(pageType) || "form".equals(pageType)) {

                                                    // "add" uses record "-1" and form state "add";
                                                    // "form" uses data[1], or "" if absent, with state
                                                    // "show". For example, ["form","r7"] gives recordId
                                                    // "r7" and formState "show".
                                                    String recordId = "add".equals(pageType) ? "-1" : (data.length > 1 ? (String) data[1] : "");
                                                    String formState = "add".equals(pageType) ? "add" : "show";
                                                    return CoreFlowServiceUtil.getFlowService().getBaseAppInfo(
                                                            entId, appType, appId, "form", recordId, formState
                                                    ).map(new Function<AppBaseConfig, AppNavigateType>() {
                                                        @Override
                                                        public AppNavigateType apply(AppBaseConfig appBaseConfig) {
                                                            if (appBaseConfig.isCustom()) { // 为自定义界面
                                                                String url = appBaseConfig.getUrl();
                                                                if (!TextUtils.isEmpty(subPageType)) {
                                                                    if (!url.contains("?")) {
                                                                        url += ("?subPageType=" + subPageType);
                                                                    } else {
                                                                        url += ("&subPageType=" + subPageType);
                                                                    }
                                                                }
                                                                // Direct-skip wrapping uses the record id and a null
                                                                // node, since views have no node.
                                                                String finalUrl = "directSkip".equals(appBaseConfig.getJumpType()) ? CoreFlowServiceUtil.getFlowService().directSkipUrlForDetail(url, recordId, null) : url;
                                                                AppNavigateType type = new AppNavigateType(AppNavigateType.NavigateMode.H5);
                                                                // Action -1 again keeps navH5 from adding isEdit to
                                                                // a custom form URL.
                                                                type.setAction(-1);
                                                                type.setCustomUrl(finalUrl);
                                                                return type;
                                                            } else {
                                                                // With no cached config there is no isNewDetail flag
                                                                // to consult, so a non-custom form always opens the
                                                                // native detail.
                                                                AppNavigateType type = new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE_VIEW_2_DETAIL);
                                                                if ("add".equals(pageType)) {
                                                                    // Add pages carry no record id; the network path
                                                                    // already chose "-1" only for the schema request.
                                                                    type.setAction(1);
                                                                } else {
                                                                    type.setAction(2);
                                                                    type.setRecordId(recordId);
                                                                }
                                                                return type;
                                                            }
                                                        }
                                                    });

                                                } else {
                                                    // Page types other than "add" and "form" keep the
                                                    // user on the native view.
                                                    return Observable.just(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<AppNavigateType>() {
                    // Any failure in the chain resolves to PURE_NATIVE, so navigation still
                    // happens.
                    @Override
                    public void onFail(ApiException e) {
                        hideLoading();
                        typeCallback.result(new AppNavigateType(AppNavigateType.NavigateMode.PURE_NATIVE));
                    }

                    @Override
                    public void onSuccess(AppNavigateType appNavigateType) {
                        hideLoading();
                        typeCallback.result(appNavigateType);
                    }
                });


    }

    /**
     * Opens the page for a resolved detail type. Modes without a case, such as the view-to-detail
     * ones that checkDetailPage never produces, open nothing, but the rescan check below still
     * runs.
     */
    private void dispatchDetailNavigation(Object fromObj, String customUrl, RxResultCallback rxResultCallback, Context context, AppNavigateType type) {
        switch (type.getNavigateMode()) {
            case H5:
                // Every H5 type from checkDetailPage has action 0, so the caller's action is used.
                // A non-zero type action would force 1, which navH5 turns into isEdit=0.
                int action = (type.getAction() == 0) ?
                        (fromObj instanceof InfoParam ? ((InfoParam) fromObj).getAction() : ((FlowParam) fromObj).getAction())
                        : 1;
                navH5(action, type.getCustomUrl());
                break;
            case REPARSE_URL:
                // The context is read from the param again; it is the same object that
                // navigateDetailPage captured.
                if (fromObj instanceof InfoParam) {
                    navReparse(((InfoParam) fromObj).getContext(), type.getCustomUrl());
                } else {
                    navReparse(((FlowParam) fromObj).getContext(), type.getCustomUrl());
                }
                break;
            case LEGO_H5:
                if (fromObj instanceof InfoParam) {
                    navigateInfoDetailH5Page((InfoParam) fromObj, type.isComponent(), customUrl);
                } else {
                    navigateFlowDetailH5Page((FlowParam) fromObj, type.isComponent(), customUrl);
                }
                break;
            // Native pages get the caller's result callback; the H5 routes start with no callback.
            case PURE_NATIVE:
                if (fromObj instanceof InfoParam) {
                    navigateInfoDetailNativePage((InfoParam) fromObj,rxResultCallback);
                } else {
                    navigateFlowDetailNativePage((FlowParam) fromObj,rxResultCallback);
                }
                break;
        }

        // Runs after any branch, so opening a page from a context whose class name contains
        // "CameraScanActivity" always posts a ReScanEvent on the default EventBus.
        if (ContextUtil.contextAvailable(context) && context.getClass().getName().contains("CameraScanActivity")) {
            EventBus.getDefault().post(new ReScanEvent());
        }
    }




    /**
     * Same routing as dispatchDetailNavigation, except that PURE_NATIVE opens the child-detail
     * activities.
     */
    private void dispatchChildDetailNavigation(Object fromObj, String customUrl, RxResultCallback result, Context context, AppNavigateType type) {
        switch (type.getNavigateMode()) {
            case H5:
                int action = (type.getAction() == 0) ?
                        (fromObj instanceof InfoParam ? ((InfoParam) fromObj).getAction() : ((FlowParam) fromObj).getAction())
                        : 1;
                navH5(action, type.getCustomUrl());
                break;
            case REPARSE_URL:
                if (fromObj instanceof InfoParam) {
                    navReparse(((InfoParam) fromObj).getContext(), type.getCustomUrl());
                } else {
                    navReparse(((FlowParam) fromObj).getContext(), type.getCustomUrl());
                }
                break;
            case LEGO_H5:
                if (fromObj instanceof InfoParam) {
                    navigateInfoDetailH5Page((InfoParam) fromObj, type.isComponent(), customUrl);
                } else {
                    navigateFlowDetailH5Page((FlowParam) fromObj, type.isComponent(), customUrl);
                }
                break;
            // Only this branch differs from the plain detail dispatcher.
            case PURE_NATIVE:
                if (fromObj instanceof InfoParam) {
                    navigateInfoChildDetailNativePage((InfoParam) fromObj,result);
                } else {
                    navigateFlowChildDetailNativePage((FlowParam) fromObj,result);
                }
                break;
        }
        // Same rescan notification as the other dispatchers.
        if (ContextUtil.contextAvailable(context) && context.getClass().getName().contains("CameraScanActivity")) {
            EventBus.getDefault().post(new ReScanEvent());
        }
    }



    /**
     * fromObj is always an InfoParam here, because navigateChildDetailDialogPage checks this
     * before calling, so the FlowParam cast in the H5 branch is never reached.
     */
    private void dispatchDialogNavigation(Object fromObj, InfoParam infoParam, String customUrl, RxResultCallback result, Context context, AppNavigateType type) {
        switch (type.getNavigateMode()) {
            case H5:
                // The same action rule as the other detail dispatchers: action 0 from the resolver
                // means the caller's action is used.
                int action = (type.getAction() == 0) ?
                        (fromObj instanceof InfoParam ? ((InfoParam) fromObj).getAction() : ((FlowParam) fromObj).getAction())
                        : 1;
                navH5(action, type.getCustomUrl());
                break;
            case REPARSE_URL:
                // infoParam and fromObj refer to the same object; the typed reference avoids
                // repeated casts.
                navReparse(infoParam.getContext(), type.getCustomUrl());
                break;
            case LEGO_H5:
                navigateInfoDetailH5Page(infoParam, type.isComponent(), customUrl);
                break;
            case PURE_NATIVE:
                navigateInfoChildDetailDialogNativePage(infoParam,result);
                break;
        }
        if (ContextUtil.contextAvailable(context) && context.getClass().getName().contains("CameraScanActivity")) {
            EventBus.getDefault().post(new ReScanEvent());
        }
    }

    /**
     * Opens the page for a resolved view type, covering the list modes and the two view-to-detail
     * modes produced by checkViewPage. The view-to-detail cases write the record id and action
     * into the caller's param before reusing the detail routes.
     */
    private void dispatchViewNavigation(Object fromObj, String customUrl, String finalAppId, String finalEntId, Context context, AppNavigateType type) {
        // Unlike the detail dispatchers, H5 here passes the type's action straight through. Custom
        // view pages set -1 so navH5 adds no isEdit. NATIVE has no case here, so it opens no page.
        switch (type.getNavigateMode()) {
            case H5:
                navH5(type.getAction(), type.getCustomUrl());
                break;
            case REPARSE_URL:
                if (fromObj instanceof InfoParam) {
                    navReparse(((InfoParam) fromObj).getContext(), type.getCustomUrl());
                } else {
                    navReparse(((FlowParam) fromObj).getContext(), type.getCustomUrl());
                }
                break;
            case LEGO_H5:
                if (fromObj instanceof InfoParam) {
                    InfoParam infoParam = (InfoParam) fromObj;
                    // The app and enterprise ids come from the param itself; only the native
                    // branch uses the captured copies.
                    navigateViewH5Page(infoParam.getContext(), APP_INFO, infoParam.getAppId(), infoParam.getEntId(), infoParam.getLabelId(), type.isDefaultPage(), type.isComponent(), customUrl);
                } else {
                    FlowParam flowParam = (FlowParam) fromObj;
                    navigateViewH5Page(flowParam.getContext(), APP_WF, flowParam.getAppId(), flowParam.getEntId(), flowParam.getLabelId(), type.isDefaultPage(), type.isComponent(), customUrl);
                }
                break;
            case PURE_NATIVE:
                if (fromObj instanceof InfoParam) {
                    InfoParam infoParam = (InfoParam) fromObj;
                    // Info views pass the param's extra parameters through, while workflow views
                    // pass an empty string.
                    navigateViewNativePage(infoParam.getContext(), APP_INFO, finalAppId, finalEntId, infoParam.getLabelId(), infoParam.getParams());
                } else {
                    FlowParam flowParam = (FlowParam) fromObj;
                    navigateViewNativePage(flowParam.getContext(), APP_WF, finalAppId, finalEntId, flowParam.getLabelId(), "");
                }
                break;
            case PURE_NATIVE_VIEW_2_DETAIL:
                if (fromObj instanceof InfoParam) {
                    InfoParam infoParam = (InfoParam) fromObj;
                    // Mutates the caller's InfoParam. For example, a "form" result with record
                    // "r7" leaves instanceId "r7" and action 2 on it after this call.
                    infoParam.setInstanceId(type.getRecordId());
                    infoParam.setAction(type.getAction());
                    // View-to-detail navigation passes no result callback.
                    navigateInfoDetailNativePage(infoParam,null);
                } else {
                    FlowParam flowParam = (FlowParam) fromObj;
                    flowParam.setInstanceId(type.getRecordId());
                    flowParam.setAction(type.getAction());
                    navigateFlowDetailNativePage(flowParam,null);
                }
                break;
            case LEGO_VIEW_2_DETAIL:
                if (fromObj instanceof InfoParam) {
                    InfoParam infoParam = (InfoParam) fromObj;
                    infoParam.setInstanceId(type.getRecordId());
                    infoParam.setAction(type.getAction());
                    // Action 2 makes navigateInfoDetailH5Page write isEdit=0, and action 1 also
                    // gives isEdit=0, since only action 0 yields 1.
                    navigateInfoDetailH5Page(infoParam, type.isComponent(), customUrl);
                } else {
                    FlowParam flowParam = (FlowParam) fromObj;
                    flowParam.setInstanceId(type.getRecordId());
                    flowParam.setAction(type.getAction());
                    navigateFlowDetailH5Page(flowParam, type.isComponent(), customUrl);
                }
                break;
        }

        // The rescan event is posted after any branch, including modes without a case.
        if (ContextUtil.contextAvailable(context) && context.getClass().getName().contains("CameraScanActivity")) {
            EventBus.getDefault().post(new ReScanEvent());
        }
    }

    /****
     * Info详情-acticity
     *
     * @param infoParam infoParam
     */
    private void navigateInfoDetailNativePage(@NonNull InfoParam infoParam, RxResultCallback result) {
        // The flow service builds the detail postcard from the param; this method only adds the
        // flag and chooses how to start it.
        Postcard postcard = CoreFlowServiceUtil.getInfoDetail(infoParam);
        postcard = postcard.withBoolean("isNeedLoadAppInfo", false);
        // A FragmentActivity context goes through RxResult, which takes the callback. Any other
        // context navigates plainly through ARouter, and the callback is not used.
        if (infoParam.getContext() instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) infoParam.getContext()).start(postcard, result);
        } else {
            postcard.navigation();
        }
    }

    /**
     * Flow详情-acticity
     *
     * @param flowParam flowParam
     */
    private void navigateFlowDetailNativePage(@NonNull FlowParam flowParam, RxResultCallback rxResultCallback) {
        // Same launch pattern as the info detail, using the flow-detail postcard.
        Postcard postcard = CoreFlowServiceUtil.getFlowDetail(flowParam);
        postcard = postcard.withBoolean("isNeedLoadAppInfo", false);
        if (flowParam.getContext() instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) flowParam.getContext()).start(postcard, rxResultCallback);
        } else {
            postcard.navigation();
        }

    }

    /****
     * infoChildDetail详情-acticity
     *
     * @param infoParam infoParam
     */
    private void navigateInfoChildDetailNativePage(@NonNull InfoParam infoParam, RxResultCallback rxResultCallback) {
        // Same launch pattern, using the info child-detail postcard.
        Postcard postcard = CoreFlowServiceUtil.getInfoChildDetail(infoParam);
        postcard = postcard.withBoolean("isNeedLoadAppInfo", false);
        if (infoParam.getContext() instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) infoParam.getContext()).start(postcard, rxResultCallback);
        } else {
            postcard.navigation();
        }

    }


    /****
     * infoChildDetail详情弹窗
     *
     * @param infoParam infoParam
     */
    private void navigateInfoChildDetailDialogNativePage(@NonNull InfoParam infoParam, RxResultCallback rxResultCallback) {
        // Same launch pattern, using the side-dialog postcard.
        Postcard postcard = CoreFlowServiceUtil.getInfoChildDetailDialog(infoParam);
        postcard = postcard.withBoolean("isNeedLoadAppInfo", false);
        if (infoParam.getContext() instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) infoParam.getContext()).start(postcard, rxResultCallback);
        } else {
            postcard.navigation();
        }

    }

    /**
     * FlowChildDetail详情-acticity
     *
     * @param param param
     */
    private void navigateFlowChildDetailNativePage(@NonNull FlowParam param, RxResultCallback rxResultCallback) {
        // Same launch pattern, using the flow child-detail postcard.
        Postcard postcard = CoreFlowServiceUtil.getFlowChildDetail(param);
        postcard = postcard.withBoolean("isNeedLoadAppInfo", false);
        if (param.getContext() instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) param.getContext()).start(postcard, rxResultCallback);
        } else {
            postcard.navigation();
        }
    }

    /**
     * The callers in this class only pass APP_INFO or APP_WF; any other type shows a warning toast
     * and opens nothing.
     */
    private void navigateViewNativePage(Context context, String appType, String appId, String entId, String labelId, String param) {
        if (APP_INFO.equals(appType)) {
            CoreFlowServiceUtil.goInfo(context, entId, appId, labelId, param, false);
        } else if (APP_WF.equals(appType)) {
            CoreFlowServiceUtil.goFlow(context, entId, appId, labelId, false);
        } else {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_appcenter_unknow_parameters_jump_page), ToastUtil.TOAST_TYPE.WARNING);
        }
    }

    /****
     * 跳转View H5
     *
     * @param appType          appType
     * @param appId            appId
     * @param entId            entId
     * @param labelId          labelId
     * @param isComponent      isComponent
     * @param extendParamSplit extendParamSplit
     */

    private void navigateViewH5Page(Context context, String appType, String appId, String entId, String labelId, boolean isDefaultPage, boolean isComponent, String extendParamSplit) {
        // Builds the designer view URL, for example BaseInfo.URL +
        // "/microapp/h5/e1/app/!/information/a1?labelId=&isComponent=1&isDefaultPage=0". That
        // example uses entId "e1", appId "a1", a null labelId, a component and a non-default page.
        StringBuilder builder = new StringBuilder();
        List<String> excludeKeys = new ArrayList<>();
        builder.append(BaseInfo.URL)
                .append("/microapp/h5/")
                .append(entId)
                .append("/app/!/")
                .append(appType)
                .append("/")
                .append(appId)
                .append("?labelId=")
                .append(labelId == null ? "" : labelId)
                .append("&isComponent=")
                .append(isComponent ? "1" : "0");
        // Keys written here are excluded from the custom URL merge, so the custom URL cannot add a
        // second labelId or isComponent.
        excludeKeys.add("labelId");
        excludeKeys.add("isComponent");
        // Only info apps carry isDefaultPage; workflow view URLs omit it.
        if (APP_INFO.equals(appType)) {
            builder.append("&isDefaultPage=")
                    .append(isDefaultPage ? "1" : "0");
            excludeKeys.add("isDefaultPage");
        }
        // Merges query parameters from extendParamSplit; that argument must not be null, since
        // appendParams calls startsWith on it.
        appendParams(extendParamSplit, excludeKeys, builder);
        // 没有返回值处理
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(builder.toString());
        param.setNewDesigner(true);
        param.setBusinessH5(true);
        param.setAppType(appType);
        param.setLabelId(labelId);
        param.setAppId(appId);
        param.setDefaultPage(isDefaultPage);
        param.setEntId(entId);
        param.setLegoEntry("view");
        param.setComponent(isComponent);
        // The web page receives both the URL and the identifying fields through the parcelable.
        Postcard postcard = ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param);

        // No result callback is given, even for a FragmentActivity context.
        if (context instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) context).start(postcard, null);
        } else {
            postcard.navigation();
        }
    }

    /****
     * 跳转信息收集H5详情页面
     *
     * @param infoParam                    infoParam
     * @param isCompoent                   isCompoent
     * @param needConcatParamSplitVariable needConcatParamSplitVariable
     */
    public void navigateInfoDetailH5Page(@NonNull InfoParam infoParam, boolean isCompoent, String needConcatParamSplitVariable) {

        // Builds a lego-app-form URL whose isEdit is "1" only when the param's action is 0. A null
        // instance id becomes an empty formId instead of the text "null".
        StringBuilder builder = new StringBuilder();
        List<String> excludeKeys = new ArrayList<>();
        builder.append(BaseInfo.URL)
                .append("/microapp/h5/")
                .append(infoParam.getEntId())
                .append("/lego-app-form?from=app&module=")
                .append(APP_INFO)
                .append("&appId=")
                .append(infoParam.getAppId())
                .append("&formId=")
                .append(infoParam.getInstanceId() == null ? "" : infoParam.getInstanceId())
                .append("&isComponent=")
                .append(isCompoent ? "1" : "0")
                .append("&isEdit=")
                .append(infoParam.getAction() == 0 ? "1" : "0");
        // Fixed keys are excluded from the merge so the custom URL cannot repeat them; isEdit is
        // not among them.
        excludeKeys.add("from");
        excludeKeys.add("module");
        excludeKeys.add("appId");
        excludeKeys.add("formId");
        excludeKeys.add("isComponent");

        // Each extra entry is appended as key=value using String.valueOf, so a null value appears
        // as "null". Each key is also excluded from the custom URL merge.
        Map<String, Object> extendParam = infoParam.getExtendParam();
        if (extendParam != null && !extendParam.isEmpty()) {
            for (Map.Entry<String, Object> itemVar : extendParam.entrySet()) {
                builder.append("&")
                        .append(itemVar.getKey())
                        .append("=")
                        .append(itemVar.getValue());
                // 将需要过滤的参数key加入集合中
                excludeKeys.add(itemVar.getKey());
            }
        }

        // The custom URL's query is merged last, after the fixed keys and extra entries.
        appendParams(needConcatParamSplitVariable, excludeKeys, builder);
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(builder.toString());
        param.setNewDesigner(true);
        param.setBusinessH5(true);
        param.setAppType(APP_INFO);
        param.setAppId(infoParam.getAppId());
        param.setInfoTitle(infoParam.getInfoTitle());
        param.setInstanceId(infoParam.getInstanceId());
        param.setEntId(infoParam.getEntId());
        param.setLegoEntry("form");
        param.setComponent(isCompoent);
        // The web page also receives the raw action and the QR code fields alongside the URL.
        param.setAction(infoParam.getAction());
        param.setFields(infoParam.getQrcode_fields());
        Postcard postcard = ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param);
        if (infoParam.getContext() instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) infoParam.getContext()).start(postcard, null);
        } else {
            postcard.navigation();
        }

    }

    /***
     * 跳转流程H5页面
     *
     * @param param                        param
     * @param isComponent                  isComponent
     * @param needConcatParamSplitVariable needConcatParamSplitVariable
     */
    public void navigateFlowDetailH5Page(@NonNull FlowParam param, boolean isComponent, String needConcatParamSplitVariable) {

        // The three fields go into the URL unconditionally, so null values are normalised to empty
        // strings first. This also writes the empty strings back into the caller's FlowParam.
        if (param.getInstanceId() == null) {
            param.setInstanceId("");
        }
        if (param.getNodeId() == null) {
            param.setNodeId("");
        }
        if (param.getReal_handler() == null) {
            param.setReal_handler("");
        }

        List<String> excludeKeys = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Same layout as the info form URL, with module "workflow" plus node and realHandler
        // parameters.
        builder.append(BaseInfo.URL)
                .append("/microapp/h5/")
                .append(param.getEntId())
                .append("/lego-app-form?from=app&module=")
                .append(APP_WF)
                .append("&appId=")
                .append(param.getAppId())
                .append("&formId=")
                .append(param.getInstanceId())
                .append("&node=")
                .append(param.getNodeId())
                .append("&realHandler=")
                .append(param.getReal_handler())
                .append("&isComponent=")
                .append(isComponent ? "1" : "0")
                .append("&isEdit=")
                .append(param.getAction() == 0 ? "1" : "0");

        // The exclusion list matches the fixed keys written above, except for isEdit.
        excludeKeys.add("from");
        excludeKeys.add("module");
        excludeKeys.add("appId");
        excludeKeys.add("formId");
        excludeKeys.add("node");
        excludeKeys.add("realHandler");
        excludeKeys.add("isComponent");
        // Extra entries are appended and excluded the same way as in the info variant.
        Map<String, Object> extendParam = param.getExtendParam();
        if (extendParam != null && !extendParam.isEmpty()) {
            for (Map.Entry<String, Object> itemVar : extendParam.entrySet()) {
                builder.append("&")
                        .append(itemVar.getKey())
                        .append("=")
                        .append(itemVar.getValue());
                // 将需要过滤的参数key加入集合中
                excludeKeys.add(itemVar.getKey());
            }
        }

        appendParams(needConcatParamSplitVariable, excludeKeys, builder);

        // The same values given in the URL are also passed as typed fields, including the node and
        // real handler.
        WebBrowserParam p = new WebBrowserParam();
        p.setUrl(builder.toString());
        p.setNewDesigner(true);
        p.setBusinessH5(true);
        p.setAppType(APP_WF);
        p.setAppId(param.getAppId());
        p.setInfoTitle(param.getTitle());
        p.setInstanceId(param.getInstanceId());
        p.setEntId(param.getEntId());
        p.setNodeId(param.getNodeId());
        p.setRealHandler(param.getReal_handler());
        p.setLegoEntry("form");
        p.setComponent(isComponent);
        p.setAction(param.getAction());
        p.setFields(param.getFields());

        // Started without a result callback whether or not the context is a FragmentActivity.
        Postcard postcard = ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", p);
        if (param.getContext() instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) param.getContext()).start(postcard, null);
        } else {
            postcard.navigation();
        }


    }

    /**
     * Copies query parameters from an absolute URL onto the builder, skipping excluded keys.
     * concarUrl must not be null. Values are copied raw, with no decoding or encoding.
     */
    private void appendParams(String concarUrl, List<String> exculedKeys, StringBuilder builder) {
        // Only strings starting with "http" are parsed; any other value adds nothing.
        if (!concarUrl.startsWith("http")) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        try {
            // A malformed URL throws before any entry is added, so the builder is left unchanged.
            URL url = new URL(concarUrl);
            String query = url.getQuery();
            // A URL with no query adds nothing.
            if (TextUtils.isEmpty(query)) {
                return;
            }
            // For example, "a=1&b&c=x=y&labelId=9" gives a=1, skips b, and keeps c=x. It drops
            // labelId when labelId is in the excluded keys.
            String[] split = query.split("&");
            for (String itemVar : split) {
                String[] itemVarSplit = itemVar.split("=");
                // Pairs without '=' or with an empty value are skipped, because split drops
                // trailing empty strings.
                if (itemVarSplit.length <= 1) {
                    continue;
                }
                if (itemVarSplit[0] == null) {
                    continue;
                }

                // Only the first two parts are used, and a repeated key keeps its last value.
                map.put(itemVarSplit[0], itemVarSplit[1]);
            }

            // Removal happens after parsing, so excluded keys never reach the builder, whatever
            // their position in the query.
            for (String exculedKey : exculedKeys) {
                map.remove(exculedKey);
            }

            // HashMap iteration order is unspecified, so the appended parameters may come out in
            // any order.
            Set<String> keys = map.keySet();

            for (String key : keys) {
                builder.append("&")
                        .append(key)
                        .append("=")
                        .append(map.get(key));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    private void navReparse(Context context, String url) {
        // Hands the URL to the app center jump service with the given context and an empty third
        // argument.
        RouterServiceUtil.getAppCenterJumpService().activityJump(context, url, "");
    }


    /**
     * Opens a plain web page and adds isEdit only to URLs on this app's base address. Action -1
     * adds nothing, 0 adds isEdit=1, and any other value adds isEdit=0. For example, a
     * base-address URL ending in "?id=3" with action 0 becomes "?id=3&isEdit=1".
     */
    private void navH5(int action, String url) {


        // 如果是应用的h5地址,则加isEdit字段
        String httpBaseUrl;
        // Both schemes of BaseInfo.URL are built, so a URL on the base host matches whether it
        // uses http or https.
        String httpsBaseUrl;
        // When the base is https, the http variant is made by replacing the scheme prefix, and the
        // reverse when it is http.
        if (BaseInfo.URL.startsWith("https:")) {
            httpsBaseUrl = BaseInfo.URL;
            httpBaseUrl = BaseInfo.URL.replace("https:","http:");
        } else {
            httpsBaseUrl = BaseInfo.URL.replace("http:", "https:");
            httpBaseUrl = BaseInfo.URL;
        }

        // Empty or null URLs are passed to the web page unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(httpBaseUrl) || url.startsWith(httpsBaseUrl)) {
                if (action != -1) { // 不走应用的url
                    // A URL already ending in "&" gets the parameter without a second separator.
                    if (url.endsWith("&")) {
                        url += "isEdit=" + (action == 0 ? "1" : "0");
                    } else {
                        url += "&isEdit=" + (action == 0 ? "1" : "0");
                    }
                }
            }
        }

        // Only the URL is set, unlike the designer pages, which also set the app and entry fields.
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(url);
        // Navigates without a context and with zero enter and exit animation resources.
        ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).withTransition(0, 0).navigation();
    }

    /**
     * Shows progress on whichever activity is in front, and only when it is a BaseActivity2 that
     * is still available; otherwise nothing is shown.
     */
    private void showLoading() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity instanceof BaseActivity2 && ContextUtil.activityAvaliable(activity)) {
            ((BaseActivity2) activity).showProgress();
        }
    }

    /**
     * Looks up the current activity again when called. If the user has moved on since showLoading,
     * the indicator is hidden on the new front activity instead.
     */
    private void hideLoading() {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity instanceof BaseActivity2 && ContextUtil.activityAvaliable(activity)) {
            ((BaseActivity2) activity).hideProgress();
        }

    }


    /**
     * Receives the resolved type: synchronously on cached decisions, and on the main thread after
     * the network requests.
     */
    public interface NavigateTypeCallback {
        void result(AppNavigateType type);
    }


}
