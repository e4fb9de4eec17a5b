/*
 * Routes taps on flow and information apps, plugin links and notice clicks to the page that should
 * open. When BuildConfigManager reports the no-action-bar theme, each entry point asks
 * resolveNavigate for an AppNavigateType built from the per-enterprise, per-app entries in the
 * static configCache. Its callback then uses a custom URL or builds an H5 URL and hands a
 * LegoMobileParam to navigateLego, which catches a few special paths and otherwise opens the lego
 * mobile page. Under the other theme every entry point hands its argument to an app-center or
 * router service instead. A warning toast is shown whenever the needed service getter returns
 * null.
 */
package com.galveza.qy_portal.navigation;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.galveza.component.portal.api.entity.NoticeContent;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.appcenter.AppNavigateType;
import com.galveza.export.dashboard.DashboardServiceUtil;
import com.galveza.export.lego.LegoMobileParam;
import com.galveza.export.lego.LegoMobileServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.data.OpenAppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances share configCache, because it is static. handleNotice and navigateLego call back into
 * the holder's instance rather than this one.
 */
public class Navigator {
    public static final String TAG = "a";

    /**
     * 应用配置自定义缓存： Map<entId, Map<appId, OpenAppConfig>>
     */
    public static Map<String, Map<String, OpenAppConfig>> configCache;

    /**
     * Per Java class-initialisation rules, the shared instance is created the first time
     * NavigatorHolder is touched. That runs the constructor, which replaces configCache at that
     * moment.
     */
    public static class NavigatorHolder {
        /**
         * 首页app入口跳转路由器
         */
        public static Navigator navigator = new Navigator();
    }

    /**
     * Assigns the static cache, so every construction drops whatever was stored before. Until the
     * first construction configCache is null, a case resolveNavigate treats like an empty cache.
     */
    public Navigator() {
        configCache = new HashMap<>();
    }

    /**
     * 跳转详情、查看、列表（待办）
     *
     * @param object
     */
    public void navigateTo(Object object) {
        // Dispatch is by runtime type only. A null argument or any other type fails both
        // instanceof checks and nothing happens.
        if (object instanceof InfoParam) {
            // 跳转信息
            navigateInfo((InfoParam) object);
        } else if (object instanceof FlowParam) {
            // 跳转流程
            navigateFlow((FlowParam) object);
        }
    }

    /**
     * 跳转流程列表（待办）
     *
     * @param param
     */
    public final void navigateFlow(FlowParam param) {
        // Both branches read the same global theme flag. The themed branch resolves in "view" mode
        // with a null dataId, since a list page needs no record id.
        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            resolveNavigate("view", param.getAppId(), param.getEntId(), null, navigateType -> launchFlowLego(param, navigateType));
        } else {
            // The getter is called again for the call itself. A null result leads to the toast
            // instead of navigation.
            if (AppCenterServiceUtil.getAppConfigManagerService() != null) {
                AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(param, "");
            } else {
                showUnsupportedToast();
            }
        }
    }

    /**
     * 跳转信息列表
     *
     * @param param
     */
    public final void navigateInfo(InfoParam param) {
        // Mirrors navigateFlow. The only difference is the callback, launchInfoLego, which builds
        // its URL with type "information" instead of "workflow".
        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            resolveNavigate("view", param.getAppId(), param.getEntId(), null, navigateType -> launchInfoLego(param, navigateType));
        } else {
            if (AppCenterServiceUtil.getAppConfigManagerService() != null) {
                AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(param, "");
            } else {
                showUnsupportedToast();
            }
        }
    }

    /**
     * 构建 H5 URL 地址
     */
    public final String buildH5Url(String type, String appId, String entId, String labelId, boolean isDefaultPage, boolean isComponent) {
        // Example: type "workflow", entId "E1", appId "A1", empty labelId, isComponent false gives
        // BaseInfo.URL + "/microapp/h5/E1/app/!/workflow/A1?isComponent=0". The values are
        // appended as given, without Uri.encode.
        StringBuilder sb = new StringBuilder();
        sb.append(BaseInfo.URL + "/microapp/h5/");
        sb.append(entId);
        sb.append("/app/!/");
        sb.append(type);
        sb.append("/");
        sb.append(appId);
        sb.append("?isComponent=");
        sb.append(isComponent ? "1" : "0");
        // Null and empty labelId both omit the parameter. Labelled entry points therefore reach
        // the same path as the plain list, just with an extra query value.
        if (!TextUtils.isEmpty(labelId)) {
            sb.append("&labelId=");
            sb.append(labelId);
        }

        // 如果是信息应用，拼接是否默认页面的 H5 参数
        if ("information".equals(type)) {
            sb.append("&isDefaultPage=");
            sb.append(isDefaultPage ? "1" : "0");
        }

        return sb.toString();
    }

    /**
     * resolveNavigate calls this exactly once on every path, synchronously, before it returns.
     * Callers can rely on navigation having been triggered when resolveNavigate returns.
     */
    public interface NavigateCallback {
        void navigate(AppNavigateType navigateType);
    }

    /**
     * 从缓存中解析应用跳转类型
     */
    public final void resolveNavigate(String openMode, String appId, String entId, String dataId, NavigateCallback navigateCallback) {
        // 缓存为空 直接跳转
        if (configCache == null || configCache.isEmpty()) {
            // Every fallback in this method uses the single-argument LEGO_H5 constructor.
            // Unconfigured apps are therefore treated like apps with no custom type.
            navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
            return;
        }

        // 缓存中没有当前企业的配置 直接跳转
        if (!configCache.containsKey(entId)) {
            // containsKey alone lets through an entId mapped to null. The null check on the
            // fetched map below catches that case.
            navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
            return;
        }

        Map<String, OpenAppConfig> configMap = configCache.get(entId);
        if (configMap == null || configMap.isEmpty()) {
            navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
            return;
        }

        OpenAppConfig appConfig = configMap.get(appId);
        if (appConfig == null) {
            navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
            return;
        }

        // Kept in a local so setComponent(true) can run on the object before it is passed to the
        // callback. The launchers later read that flag through isComponent().
        AppNavigateType year;
        boolean hasCustomType = true;
        // "view" and "detail" differ in three ways. In view, openapi and the no-config case pass
        // appConfig.isDefaultPage() along. In view, directSkip forwards viewUrl unchanged, while
        // detail appends a formId.
        if ("view".equals(openMode)) {
            // A null customConfig or an empty customType both count as having no custom type. This
            // check must run before getCustomType() is dereferenced below.
            if (appConfig.getCustomConfig() == null || TextUtils.isEmpty(appConfig.getCustomConfig().getCustomType())) {
                // 默认 列表、表单应用 ，无自定义配置
                hasCustomType = false;
            }

            if (hasCustomType) {
                if ("openapi".equals(appConfig.getCustomConfig().getCustomType())) {
                    // 自定义类型 原生 OpenApi
                    year = new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5, appConfig.isDefaultPage());
                    year.setComponent(true);
                    navigateCallback.navigate(year);
                } else if ("directSkip".equals(appConfig.getCustomConfig().getCustomType())) {
                    // 自定义类型 直接跳转
                    navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.REPARSE_URL, appConfig.getCustomConfig().getViewUrl()));
                } else {
                    // 没有自定义类型
                    navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
                }
            } else {
                // 没有自定义配置 默认通过 lego-h5
                navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5, appConfig.isDefaultPage()));
            }
        } else if ("detail".equals(openMode)) {
            if (appConfig.getCustomConfig() == null || TextUtils.isEmpty(appConfig.getCustomConfig().getCustomType())) {
                // 默认 列表、表单应用 ，无自定义配置
                hasCustomType = false;
            }

            if (hasCustomType) {
                if ("openapi".equals(appConfig.getCustomConfig().getCustomType())) {
                    // 自定义类型 原生 OpenApi
                    year = new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5);
                    year.setComponent(true);
                    navigateCallback.navigate(year);
                } else if ("directSkip".equals(appConfig.getCustomConfig().getCustomType())) {
                    // 自定义类型 直接跳转
                    String url = appConfig.getCustomConfig().getViewUrl();
                    // An empty viewUrl in detail mode falls back to plain LEGO_H5 rather than
                    // forwarding an empty custom address.
                    if (!TextUtils.isEmpty(url)) {
                        // 1、验证 dataId
                        // 2、拼接
                        if (!TextUtils.isEmpty(url)) {
                            // Worked cases with dataId "7": "/p" becomes "/p?formId=7", "/p?a=1"
                            // becomes "/p?a=1&formId=7", and "/p?a=1&" becomes "/p?a=1&formId=7".
                            // A null or empty dataId yields formId=-1.
                            String id = TextUtils.isEmpty(dataId) ? "-1" : dataId;
                            if (url.contains("?")) {
                                url += url.endsWith("&") ? "formId=" : "&formId=";
                                url += id;
                            } else {
                                url += "?formId=" + id;
                            }
                        }
                        navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.REPARSE_URL, url));
                    } else {
                        navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
                    }
                } else {
                    // 没有自定义类型
                    navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
                }
            } else {
                // 没有自定义配置 默认通过 lego-h5
                navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
            }
        } else {
            // Any openMode other than "view" or "detail", including null, gets the default type
            // without looking at the app's config.
            navigateCallback.navigate(new AppNavigateType(AppNavigateType.NavigateMode.LEGO_H5));
        }
    }

    /**
     * 流程列表跳转
     * <p>
     * 通过解析逻辑，获取自定义类型应用，拿到后做对应分类处理
     *
     * @param param
     */
    private void launchFlowLego(FlowParam param, AppNavigateType navigateType) {
        // The custom URL from resolveNavigate takes priority. Otherwise the list URL is built with
        // type "workflow" and the default-page and component flags carried by navigateType.
        String h5Url;

        // 判断是否有自定义 url
        if (!TextUtils.isEmpty(navigateType.getCustomUrl())) {
            h5Url = navigateType.getCustomUrl();
        } else {
            h5Url = buildH5Url("workflow", param.getAppId(), param.getEntId(), param.getLabelId(), navigateType.isDefaultPage(), navigateType.isComponent());
        }

        // Only the URL is set. navigateLego therefore sees a null title, so its title-based check
        // cannot match here.
        LegoMobileParam mobileParam = new LegoMobileParam();
        mobileParam.setUrl(h5Url);
        navigateLego(mobileParam);
    }

    /**
     * 信息列表跳转
     * <p>
     * 通过解析逻辑，获取自定义类型应用，拿到后做对应分类处理
     *
     * @param param
     */
    private void launchInfoLego(InfoParam param, AppNavigateType navigateType) {
        // Same choice as launchFlowLego. Type "information" also adds the isDefaultPage query
        // value in buildH5Url.
        String h5Url;

        // 判断是否有自定义 url
        if (!TextUtils.isEmpty(navigateType.getCustomUrl())) {
            h5Url = navigateType.getCustomUrl();
        } else {
            h5Url = buildH5Url("information", param.getAppId(), param.getEntId(), param.getLabelId(), navigateType.isDefaultPage(), navigateType.isComponent());
        }

        LegoMobileParam mobileParam = new LegoMobileParam();
        mobileParam.setUrl(h5Url);
        navigateLego(mobileParam);
    }


    /**
     * 跳转表单
     *
     * @param param 流程应用的跳转参数 如 ： appId 应用、 InstanceID 实例、 nodeId 节点、realHandler 当前审批人
     */
    public void navigateFlowDetail(@NonNull FlowParam param) {
        // A null or empty instanceId becomes "-1" only in the dataId passed to resolveNavigate, so
        // a directSkip URL always gets a formId. The param itself keeps its original value until
        // launchFlowForm normalises it.
        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            String instanceId = param.getInstanceId();
            String dataId = TextUtils.isEmpty(instanceId) ? "-1" : instanceId;
            resolveNavigate("detail", param.getAppId(), param.getEntId(), dataId, navigateType -> launchFlowForm(param, navigateType));
        } else {
            if (AppCenterServiceUtil.getAppConfigManagerService() != null) {
                AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
            } else {
                showUnsupportedToast();
            }
        }

    }

    /**
     * Information counterpart of navigateFlowDetail, with the same "-1" default for dataId. Its
     * callback is launchInfoForm, whose URL has no node or handler values.
     */
    public void navigateInfoDetail(@NonNull InfoParam param) {

        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            String instanceId = param.getInstanceId();
            String dataId = TextUtils.isEmpty(instanceId) ? "-1" : instanceId;
            resolveNavigate("detail", param.getAppId(), param.getEntId(), dataId, navigateType -> launchInfoForm(param, navigateType));
        } else {
            if (AppCenterServiceUtil.getAppConfigManagerService() != null) {
                AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
            } else {
                showUnsupportedToast();
            }
        }
    }


    /**
     * H5 表单跳转
     *
     * @param param
     * @param navigateType
     */
    private void launchFlowForm(FlowParam param, AppNavigateType navigateType) {
        String h5Url;

        // 判断是否有自定义 url
        if (!TextUtils.isEmpty(navigateType.getCustomUrl())) {
            h5Url = navigateType.getCustomUrl();
        } else {
            boolean isComponent = navigateType.isComponent();

            StringBuilder sb = new StringBuilder();
            sb.append(BaseInfo.URL + "/microapp/h5/");

            // These three fields are set to "" on the caller's own FlowParam object, so the URL
            // below never gets a null for formId, node or realHandler. The caller sees the changed
            // values afterwards.
            if (param.getInstanceId() == null) {
                param.setInstanceId("");
            }
            if (param.getNodeId() == null) {
                param.setNodeId("");
            }
            if (param.getReal_handler() == null) {
                param.setReal_handler("");
            }

            // Example: entId "E1", appId "A1", title "T" with empty ids gives BaseInfo.URL +
            // "/microapp/h5/E1/lego-app-form?from=app&module=workflow&appId=A1&appName=T&formId=&node=&realHandler=&isComponent=0".
            // Query values are URL-encoded before they are appended.
            sb.append(param.getEntId()).append("/lego-app-form?from=app&module=workflow").append("&appId=").append(Uri.encode(param.getAppId())).append("&appName=").append(Uri.encode(param.getTitle())).append("&formId=").append(Uri.encode(param.getInstanceId())).append("&node=").append(Uri.encode(param.getNodeId())).append("&realHandler=").append(Uri.encode(param.getReal_handler())).append("&isComponent=").append(isComponent ? "1" : "0");

            h5Url = sb.toString();
        }

        LegoMobileParam mobileParam = new LegoMobileParam();
        // The title travels with the URL, so the opened page and navigateLego's title check both
        // receive it.
        mobileParam.setTitle(param.getTitle());
        mobileParam.setUrl(h5Url);
        navigateLego(mobileParam);
    }

    /**
     * H5 表单跳转
     *
     * @param param
     * @param navigateType
     */
    private void launchInfoForm(InfoParam param, AppNavigateType navigateType) {
        String h5Url;

        // 判断是否有自定义 url
        if (!TextUtils.isEmpty(navigateType.getCustomUrl())) {
            h5Url = navigateType.getCustomUrl();
        } else {
            boolean isComponent = navigateType.isComponent();

            StringBuilder sb = new StringBuilder();
            sb.append(BaseInfo.URL + "/microapp/h5/");
            // Example: entId "E1", appId "A1", infoTitle "T", instanceId "9", isComponent false
            // gives BaseInfo.URL +
            // "/microapp/h5/E1/lego-app-form?from=app&module=information&appId=A1&appName=T&formId=9&isComponent=0".
            // An empty instanceId leaves "formId=" with no value.
            sb.append(param.getEntId()).append("/lego-app-form?from=app&module=information").append("&appId=").append(Uri.encode(param.getAppId())).append("&appName=").append(Uri.encode(param.getInfoTitle())).append("&formId=").append(TextUtils.isEmpty(param.getInstanceId()) ? "" : Uri.encode(param.getInstanceId())).append("&isComponent=").append(isComponent ? "1" : "0");

            h5Url = sb.toString();
        }

        LegoMobileParam mobileParam = new LegoMobileParam();
        mobileParam.setTitle(param.getInfoTitle());
        mobileParam.setUrl(h5Url);
        navigateLego(mobileParam);
    }


    /**
     * 跳转行业插件
     *
     * @param param
     */
    public void navigateLego(LegoMobileParam param) {
        // Under the themed build a few URLs are handled here. isHandle records whether one of them
        // was; any URL left unhandled goes to the lego mobile service below.
        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            String url = param.getUrl();
            String title = param.getTitle();
            boolean isHandle = false;
            // && binds tighter than ||, so this reads as (url empty and title equals the given
            // text) or url equals "/signIn". Either case only shows the toast.
            if (TextUtils.isEmpty(url) && "打卡签到".equals(title) || "/signIn".equals(url)) {
                showUnsupportedToast();
                isHandle = true;
            } else if ("/workCircle".equals(url)) {
                // 工作圈
                if (WorkWorldServiceUtil.getWorkCircleService() != null) {
                    WorkWorldServiceUtil.getWorkCircleService().navigateWorkCirclePage();
                } else {
                    NavigatorHolder.navigator.showUnsupportedToast();
                }
                isHandle = true;
            } else if ("/dashboard".equals(url)) {
                // The dashboard opens through a static call with no null check on a service,
                // unlike the work-circle branch above.
                DashboardServiceUtil.navigateDashboardChartsPage();
                isHandle = true;
            } else {
                String[] paths = url.split("/");
                String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
                if (url.contains("space-")) {
                    for (String path : paths) {
                        if (path.contains("space-")) {
                            path.replace("space-", "");
                            break;
                        }
                    }
                }

                // Plain substring tests, so a match anywhere in the URL counts. Each of the two
                // paths only shows the toast; any other URL falls through to the default handoff.
                if (url.contains("/mobileview/video")) {//秀场
                    showUnsupportedToast();
                    isHandle = true;
                } else if (url.contains("/mobileview/pointParse")) {//脉络
                    showUnsupportedToast();
                    isHandle = true;
                }
            }

            // Reached for every URL not caught above. That includes all URLs produced by the
            // launch methods in this class unless they match one of the tested paths.
            if (!isHandle) {
                // 默认跳转
                if (LegoMobileServiceUtil.getLegoMobileService() != null) {
                    LegoMobileServiceUtil.getLegoMobileService().navigateLegoMobilePage(param);
                } else {
                    showUnsupportedToast();
                }
            }
        } else {
            // The other theme passes only the URL and title to the router service and skips all
            // the interception above.
            if (RouterServiceUtil.getAppCenterJumpService() != null) {
                RouterServiceUtil.getAppCenterJumpService().activityJump(param.getUrl(), param.getTitle());
            } else {
                showUnsupportedToast();
            }
        }
    }

    /**
     * 作用： 处理通知列表点击
     *
     * @param content 通知内容
     */
    public void handleNotice(NoticeContent content) {
        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            // A non-empty link opened in "link" mode goes through navigateLego, unless app is
            // "download". Such a link is treated like any other plugin URL, including the
            // special-path checks.
            if (!TextUtils.isEmpty(content.getLink()) && "link".equals(content.getOpen()) && !"download".equals(content.getApp())) {
                // 通知详情内容中的自定义链接跳转
                LegoMobileParam param = new LegoMobileParam();
                param.setUrl(content.getLink());
                navigateLego(param);
            } else if (!TextUtils.isEmpty(content.getLink()) && "qyurl".equals(content.getOpen())) {
                content.getApp().equals("pwdsecureremind");
            } else {
                // 流程、信息应用的 列表、新增、详情
                String app_key = content.getApp_key();
                // Example: "workflow_A1" gives appId "A1" and dataId "". "workflow_A1_x_D9" has
                // four parts, so dataId is "D9". Keys with three or five or more parts also leave
                // dataId "".
                String[] keyArgs = app_key.split("_");// workflow_具体的id
                // A key without an underscore cannot give an appId, so the user sees a
                // format-error toast and nothing opens.
                if (keyArgs.length < 2) {
                    ToastUtil.getInstance().showToast(R.string.qy_resource_format_error_try_again, ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                String appId = keyArgs[1];
                String dataId = "";
                if (keyArgs.length == 4) {
                    dataId = keyArgs[3];
                }
                // The key is searched for "workflow" before "information". A key containing both
                // words is therefore routed as a flow.
                if (content.getApp_key().contains("workflow")) {
                    switch (content.getOpen()) {
                        // 跳转到列表
                        case "list":
                            // A list request carries only appId and entId. navigateTo then sends
                            // it to navigateFlow through the instanceof check.
                            FlowParam listFlowParam = new FlowParam(appId);
                            listFlowParam.setEntId(content.getEntId());
                            NavigatorHolder.navigator.navigateTo(listFlowParam);
                            break;

                        // 跳转到新增
                        case "add":
                            // Add sets action 1 and no instance id. navigateFlowDetail therefore
                            // passes "-1" as dataId, and launchFlowForm later sends an empty
                            // formId.
                            FlowParam flowParam = new FlowParam(appId);
                            flowParam.setEntId(content.getEntId());
                            flowParam.setTitle(content.getNew_app_title());
                            flowParam.setAction(1);
                            NavigatorHolder.navigator.navigateFlowDetail(flowParam);
                            break;

                        // 跳转到详情
                        case "detail":
                            // Detail uses action 2 and carries the record id taken from the key.
                            // The same new_node_key value goes into both nodeId and stepId, and
                            // cc_id goes into scId.
                            FlowParam flowParam1 = new FlowParam(appId);
                            flowParam1.setEntId(content.getEntId());
                            flowParam1.setTitle(content.getNew_app_title());
                            flowParam1.setAction(2);
                            flowParam1.setInstanceId(dataId);
                            flowParam1.setNodeId(content.getNew_node_key());
                            flowParam1.setReal_handler(content.getReal_handler());
                            flowParam1.setStepId(content.getNew_node_key());
                            flowParam1.setScId(content.getCc_id());
                            NavigatorHolder.navigator.navigateFlowDetail(flowParam1);
                            break;

                        // 已禁用
                        case "forbidden":
                            // "forbidden" and any unrecognised open value do nothing at all, with
                            // no toast.
                            break;

                        default:
                            break;
                    }
                } else if (content.getApp_key().contains("information")) {
                    switch (content.getOpen()) {
                        // 跳转到列表
                        case "list":
                            // Same as the flow list case, but navigateTo routes an InfoParam to
                            // navigateInfo.
                            InfoParam listInfoParam = new InfoParam(appId);
                            listInfoParam.setEntId(content.getEntId());
                            NavigatorHolder.navigator.navigateTo(listInfoParam);
                            break;

                        // 跳转到新增
                        case "add":
                            // The information add path sets no title, unlike the flow add path.
                            // launchInfoForm reads getInfoTitle for both the page title and
                            // appName.
                            InfoParam infoParam = new InfoParam(appId);
                            infoParam.setEntId(content.getEntId());
                            infoParam.setAction(1);
                            NavigatorHolder.navigator.navigateInfoDetail(infoParam);
                            break;

                        // 跳转到详情
                        case "detail":
                            // The information detail path needs only the record id from the key.
                            // It has no node, handler or copy fields.
                            InfoParam infoParam1 = new InfoParam(appId);
                            infoParam1.setEntId(content.getEntId());
                            infoParam1.setAction(2);
                            infoParam1.setInstanceId(dataId);
                            NavigatorHolder.navigator.navigateInfoDetail(infoParam1);
                            break;

                        // 已禁用
                        case "forbidden":
                            // As in the flow switch, a disabled or unknown open value is ignored
                            // silently.
                            break;

                        default:
                            break;
                    }
                } else {
                    // 不支持的类型
                    ToastUtil.getInstance().showToast(R.string.qy_resource_mobile_unsupport_view, ToastUtil.TOAST_TYPE.WARNING);
                }
            }
        } else {
            // Under the other theme the whole NoticeContent goes to the router service, and none
            // of the parsing above runs.
            if (RouterServiceUtil.getAppCenterJumpService() != null) {
                RouterServiceUtil.getAppCenterJumpService().noticeClick(content);
            } else {
                showUnsupportedToast();
            }
        }
    }

    /**
     * Toast 提示暂不支持的功能
     */
    public void showUnsupportedToast() {
        // The single warning used by every fallback in this class, covering both missing services
        // and paths that are caught on purpose.
        ToastUtil.getInstance().showToast(R.string.qy_portal_app_unsupport_the_function, ToastUtil.TOAST_TYPE.WARNING);
    }
}
