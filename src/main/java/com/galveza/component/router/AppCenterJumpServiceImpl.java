/*
 * Turns a link string or a notice object into navigation to the matching app page. activityJump
 * and chatLinkCheck try a fixed chain of matchers: rule-based shortcuts for sign-in, scan, chat,
 * work circle and dashboard, then parsers for view, detail and form links. The first matcher that
 * navigates returns true and ends the chain. The parsers strip a cached secondary-route prefix
 * from the URL path and split it into non-empty segments. They take the enterprise id from a
 * "space-" segment, a query parameter or the cached user ent id, then hand an InfoParam or
 * FlowParam to the AppConfigManager singleton. Pages open through RxResult when the context is a
 * FragmentActivity, otherwise through plain ARouter navigation.
 */
package com.galveza.component.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.AppManager;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.utils.QYConfigUtils;
import com.galveza.component.portal.api.entity.NoticeContent;
import com.galveza.component.router.rule.ChatRule;
import com.galveza.component.router.rule.DashboardRule;
import com.galveza.component.router.rule.ScanRule;
import com.galveza.component.router.rule.SignRule;
import com.galveza.component.router.rule.WorkCircleRule;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.chat.IChatApiService;
import com.galveza.export.dashboard.DashboardServiceUtil;
import com.galveza.export.router.IAppCenterJumpService;
import com.galveza.export.router.IAppConfigListener;
import com.galveza.export.sign.SignServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 跳转服务分导类
 */
@Route(path = "/router/api/appcenterjump")
public class AppCenterJumpServiceImpl implements IAppCenterJumpService {

    /**
     * Nothing is set up here; the only shared state this class reads is the global Cache (user ent
     * id, secondary route, chat flag).
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Tries each matcher in order and stops at the first branch that opens something. Links no
     * matcher claims fall through to the web browser, or to an error toast when they are neither
     * http nor app-relative.
     */
    @Override
    public void activityJump(Context context, String url, String title) {
        // Each go* call both tests the URL and navigates. So a matcher must return true exactly
        // when it opened a page, or a later branch would open a second one.
        if (goSign(context, url)) {
            //打卡签到
        } else if (goScan(context, url)) {
            //扫码签到
        } else if (goChat(context, url)) {

        } else if (goWorkCircle(context, url)) {
            //跳工作圈

        } else if (goDashboard(context, url)) {
            //跳仪表盘统计图

        } else if (TextUtils.isEmpty(url) && "打卡签到".equals(title) || "/signIn".equals(url)) {
            //跳转打卡
            goSignIn(context);

        } else if ("/workCircle".equals(url)) {
            //打开工作圈
            goWorkWorld(context);
        } else if ("/dashboard".equals(url)) {
            //打开仪表盘统计图
            goDashboardCharts(context);
        } else if (goViewAppForH5(context, url)) {
            //跳转web页面查看

        } else if (goViewApp(context, url)) {
            //跳转mobileview页面查看

        } else {
            String entId = parseEntId(url, url.split("/"));
            // Both iot pages receive only entId, and 0 is passed for both the enter and exit
            // transition.
            if (url.contains("/mobileview/video")) {
                navigationWithRxResult(context, ARouter.getInstance().build("/iot/VideoLocActivity")
                        .withString("entId", entId).withTransition(0, 0), null);
            } else if (url.contains("/mobileview/pointParse")) {
                navigationWithRxResult(context, ARouter.getInstance().build("/iot/SensorLocActivity")
                        .withString("entId", entId).withTransition(0, 0), null);

            } else if (goDetailApp(context, url, title)) {
                //跳转mobileApp详情页面

            } else if (goDetailAppForH5(context, url, title)) {
                //跳转H5App详情页面

            } else if (goFormDetailApp(context, url, title)) {
                //跳转mobileApp详情页面
            } else if ((url.contains(BaseInfo.URL) && !url.contains("/app/")) || !url.contains("http")) {
                // Reached when the url is on BaseInfo.URL but has no "/app/" segment, or has no
                // "http" at all. Without http, only a path starting with "/" is opened; anything
                // else shows the link-error toast.
                if (url.contains("http")) {
                    //跳转web
                    int start = url.indexOf("http");
                    // Text before the first "http" is dropped and the rest is percent-decoded as
                    // UTF-8. A malformed escape throws IllegalArgumentException, and the undecoded
                    // substring is used instead.
                    String urlEncoder;
                    try {
                        urlEncoder = URLDecoder.decode(url.substring(start), "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                        urlEncoder = url.substring(start);
                    }
                    // The caller's title becomes the browser page title.
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(urlEncoder);
                    webBrowserParam.setUrlTitle(title);
                    navigationWithRxResult(context, ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                            .withParcelable("webBrowserParam", webBrowserParam), null);
                } else if (url.startsWith("/")) {
                    // An app-relative path is handed to the browser unchanged, with no decoding.
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(url);
                    webBrowserParam.setUrlTitle(title);
                    navigationWithRxResult(context, ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                            .withParcelable("webBrowserParam", webBrowserParam), null);
                } else {
                    //链接无效点击无效果
                    ToastUtil.getInstance().showToast(AppResourceUtils
                            .getResourceString(R.string.qy_resource_link_error), ToastUtil.TOAST_TYPE.ERROR);
                }
            } else {
                //跳转web
                int start = url.indexOf("http");
                // Any other link containing "http" comes here: an external host, or BaseInfo.URL
                // with "/app/" that no earlier matcher accepted. It gets the same
                // decode-with-fallback before opening in the browser.
                String urlEncoder;
                try {
                    urlEncoder = URLDecoder.decode(url.substring(start), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    urlEncoder = url.substring(start);
                }
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(urlEncoder);
                webBrowserParam.setUrlTitle(title);
                navigationWithRxResult(context, ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam), null);
            }
        }
    }

    @Override
    public void activityJump(String url, String title) {
        // With a null context, navigationWithRxResult falls back to postcard.navigation(), so no
        // result callback can be delivered.
        activityJump(null, url, title);
    }

    /**
     * Returns true only when a page was opened. Unlike activityJump there is no web-browser
     * fallback, so a caller handles false itself. The order also differs from activityJump:
     * goDetailApp runs before the view checks, and goFormDetailApp runs before goDetailAppForH5.
     */
    @Override
    public boolean chatLinkCheck(Context context, String url) {
        if (goSign(context, url)) {
            //打卡签到
            return true;
        } else if (goScan(context, url)) {
            //扫码签到
            return true;
        } else if (goChat(context, url)) {
            return true;
        } else if (goWorkCircle(context, url)) {
            //跳工作圈
            return true;
        } else if (goDashboard(context, url)) {
            //跳仪表盘统计图
            return true;
         } else if (goDetailApp(context, url, "")) {
            //跳转mobileApp详情页面
            return true;

        } else {
            // entId is computed before the view checks but is only read by the two iot branches
            // below.
            String entId = parseEntId(url, url.split("/"));

            // As in activityJump, the H5 view pattern is checked before the mobile view pattern. A
            // link matching both is therefore opened as the H5 variant.
            if (goViewAppForH5(context, url)) {
                //跳转web页面查看
                return true;

            } else if (goViewApp(context, url)) {
                //跳转mobileview页面查看
                return true;

            } else if (url.contains("/mobileview/video")) {
                // These iot branches return true as soon as navigation is started; the outcome of
                // the navigation is not checked.
                navigationWithRxResult(context, ARouter.getInstance().build("/iot/VideoLocActivity")
                        .withString("entId", entId).withTransition(0, 0), null);
                return true;
            } else if (url.contains("/mobileview/pointParse")) {
                navigationWithRxResult(context, ARouter.getInstance().build("/iot/SensorLocActivity")
                        .withString("entId", entId).withTransition(0, 0), null);
                return true;
            } else if (goFormDetailApp(context, url, "")) {
                //跳转mobileApp详情页面
                return true;
            } else if (goDetailAppForH5(context, url, "")) {
                //跳转H5App详情页面
                return true;
            } else {
                // Plain web links and anything else unrecognised return false with nothing opened.
                // noticeClick relies on this to open its own web-browser fallback.
                return false;
            }
        }
    }

    @Override
    public boolean chatLinkCheck(String url) {
        // A null context means navigation cannot use RxResult, as in the other context-less
        // overloads.
        return chatLinkCheck(null, url);
    }

    @Override
    public void goDashboardCharts() {
        // The context-less overloads here and below pass null through to their context versions.
        goDashboardCharts(null);
    }


    @Override
    public void goSignIn() {
        goSignIn(null);
    }

    @Override
    public void goWorkWorld() {
        goWorkWorld(null);
    }

    @Override
    public void goDashboardCharts(Context context) {
        //仪表盘统计图
        DashboardServiceUtil.navigateDashboardChartsPage(context);
    }

    /**
     * 跳转打卡签到
     */
    @Override
    public void goSignIn(Context context) {
        // Sign-in navigation is delegated entirely to the sign service helper.
        SignServiceUtil.navigateToSign(context);
    }

    /**
     * 跳转工作圈
     */
    @Override
    public void goWorkWorld(Context context) {
        // hasRouter starts from the pretreatment service's verdict, or true when no
        // PretreatmentService is registered. It is then forced to false if ARouter has no route
        // for the work-world path. The page opens only when both checks pass; otherwise a long
        // error toast is shown.
        boolean hasRouter;
        PretreatmentService service = ARouter.getInstance().navigation(PretreatmentService.class);
        if (service != null) {
            // The pretreatment check uses the activity from AppManager, not the context argument,
            // so it works even when callers pass null.
            hasRouter = service.onPretreatment(AppManager.getAppManager().currentActivity(), ARouter.getInstance().build("/workworld/WorkWorldActivity"));
        } else {
            hasRouter = true;
        }
        try {
            // LogisticsCenter.completion resolves the postcard against ARouter's route table and
            // throws NoRouteFoundException for an unregistered path. Here it serves only as an
            // existence check; the actual navigation goes through WorkWorldServiceUtil.
            LogisticsCenter.completion(ARouter.getInstance().build("/workworld/WorkWorldActivity"));
        } catch (NoRouteFoundException e) {
            hasRouter = false;
        }
        if (hasRouter) {
            WorkWorldServiceUtil.navigateWorkWorldPage();
        } else {
            ToastUtil.getInstance().showLongToast(com.altano.appresource.R.string.qy_resource_error_router_path);
        }
    }

    @Override
    public void navigateDetailPage(Object object, String appCode) {
        // The detail and view navigation methods below all delegate to the AppConfigManager
        // singleton. Overloads without an appCode pass "".
        AppConfigManager.getInstance().navigateDetailPage(object, appCode);
    }

    @Override
    public void navigateDetailPage(Object object, RxResultCallback callback) {
        AppConfigManager.getInstance().navigateDetailPage(object, "", callback);
    }

    @Override
    public void navigateChildDetailPage(Object object, RxResultCallback callback) {
        AppConfigManager.getInstance().navigateChildDetailPage(object, "", callback);
    }

    @Override
    public void navigateChildDetailDialogPage(Object object, RxResultCallback callback) {
        AppConfigManager.getInstance().navigateChildDetailDialogPage(object, "", callback);
    }

    @Override
    public void navigateViewPage(Object object, String appCode) {
        AppConfigManager.getInstance().navigateViewPage(object, appCode);
    }

    @Override
    public void navigateH5DetailPage(Object object) {
        // Only InfoParam and FlowParam are handled; any other object, including null, is ignored
        // without feedback.
        if (object instanceof InfoParam) {
            InfoParam infoParam = (InfoParam) object;
            AppConfigManager.getInstance().navigateInfoDetailH5Page(infoParam, true, "");
        } else if (object instanceof FlowParam) {
            FlowParam flowParam = (FlowParam) object;
            AppConfigManager.getInstance().navigateFlowDetailH5Page(flowParam, true, "");
        }
    }

    @Override
    public void setAppConfig(String appCode, IAppConfigListener listener) {
        // Config registration and destroyAppConfig both delegate to the AppConfigManager
        // singleton.
        AppConfigManager.getInstance().setAppConfig(appCode, listener);
    }

    @Override
    public void destroyAppConfig() {
        AppConfigManager.getInstance().destroy();
    }


    @Override
    public void noticeClick(Object object) {
        noticeClick(null, object);
    }

    /**
     * 通知跳转页面
     *
     * @param context
     * @param object
     */
    @Override
    public void noticeClick(Context context, Object object) {
        // The instanceof test already rejects null. The branch then depends on getOpen(): "link"
        // tries in-app matching then the browser, "qyurl" handles only the password reminder,
        // "forbidden" does nothing, and any other value is decoded from app_key.
        if (object != null && object instanceof NoticeContent) {
            NoticeContent noticeContent = (NoticeContent) object;
            if (!TextUtils.isEmpty(noticeContent.getLink()) && "link".equals(noticeContent.getOpen())
                    && !"download".equals(noticeContent.getApp())) {
                // chatLinkCheck returns false only when nothing was opened. In that case the raw
                // link is shown in the web browser with no decoding and no title.
                boolean isJump = chatLinkCheck(context, noticeContent.getLink());
                if (!isJump) {
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(noticeContent.getLink());
                    navigationWithRxResult(context, ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                            .withParcelable("webBrowserParam", webBrowserParam), null);
                }
            } else if (!TextUtils.isEmpty(noticeContent.getLink()) && "qyurl".equals(noticeContent.getOpen())) {
                // Under "qyurl", every other app value leaves the notice without any action.
                if (noticeContent.getApp().equals("pwdsecureremind")) {
                    AyPrivateServiceUtil.navigateModifyPasswordPage(context, false);
                    return;
                }
            } else if ("forbidden".equals(noticeContent.getOpen())) {
            } else {
                // app_key is split on "_": part 1 is the app code, and part 3 is the instance id
                // only when there are exactly four parts. Example: "a_C1_b_I9" gives appCode "C1"
                // and instanceId "I9", while "a_C1_b" gives "C1" and "". Keys with fewer than two
                // parts are ignored.
                String[] keys = noticeContent.getApp_key().split("_");
                if (keys.length < 2) {
                    return;
                }
                String appCode = keys[1];
                String instanceId = keys.length == 4 ? keys[3] : "";
                // "workflow" is tested before "information", so a key containing both substrings
                // is treated as a flow.
                if (noticeContent.getApp_key().contains("workflow")) {
                    // Action 1 opens a new form and action 2 opens an existing instance. Open
                    // values other than add, detail and list do nothing.
                    switch (noticeContent.getOpen()) {
                        case "add":
                            //流程新增
                            FlowParam flowParam = new FlowParam(context, appCode);
                            flowParam.setEntId(noticeContent.getEntId());
                            flowParam.setTitle(noticeContent.getNew_app_title());
                            flowParam.setAction(1);
                            navigateDetailPage(flowParam, "");
                            break;
                        case "detail":
                            //流程详情
                            FlowParam flowDetailParam = new FlowParam(context, appCode);
                            flowDetailParam.setEntId(noticeContent.getEntId());
                            flowDetailParam.setTitle(noticeContent.getNew_app_title());
                            flowDetailParam.setAction(2);
                            flowDetailParam.setInstanceId(instanceId);
                            // The notice's node key fills both nodeId and stepId.
                            flowDetailParam.setNodeId(noticeContent.getNew_node_key());
                            flowDetailParam.setReal_handler(noticeContent.getReal_handler());
                            flowDetailParam.setStepId(noticeContent.getNew_node_key());
                            flowDetailParam.setScId(noticeContent.getCc_id());
                            navigateDetailPage(flowDetailParam, "");
                            break;
                        case "list":
                            FlowParam flowListParam = new FlowParam(context, appCode);
                            flowListParam.setEntId(noticeContent.getEntId());
                            // The list case opens the view page with only the ent id; no labelId
                            // or title is set.
                            navigateViewPage(flowListParam, "");
                            break;
                    }
                } else if (noticeContent.getApp_key().contains("information")) {
                    switch (noticeContent.getOpen()) {
                        case "add":
                            InfoParam infoParam = new InfoParam(context, appCode);
                            infoParam.setEntId(noticeContent.getEntId());
                            infoParam.setAction(1);
                            infoParam.setInfoTitle(noticeContent.getNew_app_title());
                            navigateDetailPage(infoParam, "");
                            break;
                        case "detail":
                            //信息详情
                            InfoParam infoDetailParam = new InfoParam(context, appCode);
                            infoDetailParam.setEntId(noticeContent.getEntId());
                            infoDetailParam.setAction(2);
                            infoDetailParam.setInstanceId(instanceId);
                            infoDetailParam.setInfoTitle(noticeContent.getNew_app_title());
                            navigateDetailPage(infoDetailParam, "");
                            break;
                        case "list":
                            //信息列表
                            InfoParam infoListParam = new InfoParam(context, appCode);
                            infoListParam.setEntId(noticeContent.getEntId());
                            navigateViewPage(infoListParam, "");
                            break;
                    }
                } else {
                    // Keys naming neither module get a warning toast instead of navigation.
                    ToastUtil.getInstance().showToast(AppResourceUtils
                            .getResourceString(R.string.qy_resource_mobile_unsupport_view), ToastUtil.TOAST_TYPE.WARNING);
                }
            }
        }
    }

    /**
     * 跳转mobileApp ViewApp
     *
     * @param url
     * @return
     */
    private boolean goViewApp(String url) {
        // Convenience overload that passes a null context to the two-argument version.
        return goViewApp(null, url);
    }

    private boolean goViewApp(Context context, String url) {
        try {
            // Quick substring filter before any parsing; links without either marker return false
            // immediately.
            if (!url.contains("/app/!/information") &&
                    !url.contains("/app/!/workflow")) {
                return false;
            }
            Uri uri = Uri.parse(url);
            // parseUriPath returns "" for a missing path, which fails the "/" check and ends the
            // match.
            String path = this.parseUriPath(uri.getPath());
            if (!path.startsWith("/")) {
                return false;
            }

            List<String> subLinks = parsePath(path);
            String entId;
            String appCode;
            String appType;
            int size = subLinks.size();
            // Three segment layouts are accepted. The first is 5 segments led by a space segment,
            // e.g. "/space-7/app/!/information/C3" gives entId "7", type "information" and code
            // "C3". The second is 4 segments using the cached ent id, e.g. "/app/!/workflow/C3".
            // The third is 7 segments with the space segment at index 2.
            if (path.startsWith("/space-")) {
                if (size == 5) {
                    entId = subLinks.get(0).replace("space-", "");
                    appCode = subLinks.get(4);
                    appType = subLinks.get(3);
                } else {
                    return false;
                }
            } else if (size == 4) {
                entId = (String) Cache.get("CacheKey_USER_ENT_ID");
                appCode = subLinks.get(3);
                appType = subLinks.get(2);
            } else if (size == 7) {
                entId = subLinks.get(2).replace("space-", "");
                appCode = subLinks.get(6);
                appType = subLinks.get(5);
            } else {
                return false;
            }

            // Uri.getQueryParameter returns null when labelId is absent, and that null is passed
            // on as is.
            String labelId = uri.getQueryParameter("labelId");
            if ("information".equals(appType)) {
                //信息
                InfoParam infoParam = new InfoParam(context, appCode);
                infoParam.setEntId(entId);
                infoParam.setLabelId(labelId);
                navigateViewPage(infoParam, url);
                return true;

            } else if ("workflow".equals(appType)) {
                //流程
                FlowParam flowParam = new FlowParam(context, appCode);
                flowParam.setEntId(entId);
                flowParam.setLabelId(labelId);
                navigateViewPage(flowParam, url);
                return true;
            }
        } catch (Exception e) {
        }

        // Reached for any app type other than information or workflow, and for any exception
        // swallowed above.
        return false;
    }

    /**
     * 跳转H5 ViewApp
     *
     * @param context
     * @param url
     * @return
     */
    private boolean goViewAppForH5(Context context, String url) {
        // The path must match one of two strict patterns whose ids contain only ASCII letters and
        // digits. Example: "/microapp/h5/E1/app/!/information/C2" loses its prefix to
        // "E1/app/!/information/C2", which splits into entId "E1" and appCode "C2".
        boolean flag = false;
        try {
            Uri uri = Uri.parse(url);
            String path = this.parseUriPath(uri.getPath());
            if (!path.startsWith("/")) {
                return false;
            }

            String entId;
            String appCode;
            if (Pattern.compile("^/microapp/h5/[A-Za-z0-9]+/app/!/information/[A-Za-z0-9]+$").matcher(path).matches()) {
                // 信息
                String str = path.replace("/microapp/h5/", "");
                String[] strs = str.split("/app/!/information/");
                entId = strs[0];
                appCode = strs[1];

                String labelId = uri.getQueryParameter("labelId");
                InfoParam infoParam = new InfoParam(context, appCode);
                infoParam.setEntId(entId);
                infoParam.setLabelId(labelId);
                navigateViewPage(infoParam, url);
                flag = true;

            } else if (Pattern.compile("^/microapp/h5/[A-Za-z0-9]+/app/!/workflow/[A-Za-z0-9]+$").matcher(path).matches()) {
                // 流程
                String str = path.replace("/microapp/h5/", "");
                String[] strs = str.split("/app/!/workflow/");
                entId = strs[0];
                appCode = strs[1];

                String labelId = uri.getQueryParameter("labelId");
                FlowParam flowParam = new FlowParam(context, appCode);
                flowParam.setEntId(entId);
                flowParam.setLabelId(labelId);
                navigateViewPage(flowParam, url);
                flag = true;
            } else {
                // A path matching neither pattern, or a parse failure caught below, yields false
                // so the caller moves on.
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    private boolean goFormDetailApp(String url, String title) {
        // Convenience overload that passes a null context to the three-argument version.
        return goFormDetailApp(null, url, title);
    }

    /**
     * 跳转mobileApp DetailApp
     *
     * @param context
     * @param url
     * @return
     */
    private boolean goFormDetailApp(Context context, String url, String title) {
        // Accepts a "/form" link with either two segments led by a space segment or a single
        // segment that uses the cached ent id. Module and app id come from the query. Example:
        // "/space-5/form?module=workflow&app=A1&form=F9" opens flow A1 of ent "5" as instance F9
        // with action 2.
        boolean flag = false;
        try {
            if (!url.contains("/form")) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String path = this.parseUriPath(uri.getPath());
            if (!path.startsWith("/")) {
                return false;
            }
            List<String> subLinks = parsePath(path);

            String entId;
            if (path.startsWith("/space-")) {
                if (subLinks.size() == 2) {
                    entId = subLinks.get(0).replace("space-", "");
                } else {
                    return false;
                }
            } else {
                if (subLinks.size() == 1) {
                    entId = (String) Cache.get("CacheKey_USER_ENT_ID");
                } else {
                    return false;
                }
            }
            String moduleName = uri.getQueryParameter("module");
            String appId = uri.getQueryParameter("app");
            if ("information".equals(moduleName)) {
                // A categoryId anywhere in the url forces a new form (action 1), even if a form id
                // is also present.
                if (url.contains("categoryId=")) {
                    InfoParam infoParam = new InfoParam(context, appId);
                    infoParam.setEntId(entId);
                    infoParam.setAction(1);
                    infoParam.setInfoTitle(title);
                    navigateDetailPage(infoParam, url);

                } else {
                    String instanceId = uri.getQueryParameter("form");
                    if (TextUtils.isEmpty(instanceId)) {
                        InfoParam infoParam = new InfoParam(context, appId);
                        infoParam.setEntId(entId);
                        infoParam.setAction(1);
                        infoParam.setInfoTitle(title);
                        navigateDetailPage(infoParam, url);

                    } else {
                        InfoParam infoParam = new InfoParam(context, appId);
                        infoParam.setEntId(entId);
                        infoParam.setAction(2);
                        infoParam.setInfoTitle(title);
                        infoParam.setInstanceId(instanceId);
                        navigateDetailPage(infoParam, url);
                    }
                }
                // flag becomes true only for the information and workflow modules; any other
                // module returns false with nothing opened.
                flag = true;

            } else if ("workflow".equals(moduleName)) {
                if (url.contains("categoryId=")) {
                    FlowParam flowParam = new FlowParam(context, appId);
                    flowParam.setEntId(entId);
                    flowParam.setTitle(title);
                    flowParam.setAction(1);
                    navigateDetailPage(flowParam, url);

                } else {
                    String instanceId = uri.getQueryParameter("form");
                    if (TextUtils.isEmpty(instanceId)) {
                        FlowParam flowParam = new FlowParam(context, appId);
                        flowParam.setEntId(entId);
                        flowParam.setTitle(title);
                        flowParam.setAction(1);
                        navigateDetailPage(flowParam, url);
                    } else {
                        FlowParam flowParam = new FlowParam(context, appId);
                        flowParam.setEntId(entId);
                        flowParam.setTitle(title);
                        flowParam.setAction(2);
                        flowParam.setInstanceId(instanceId);
                        // real_handler is copied only when its name appears in the url; otherwise
                        // the param's own value is left alone.
                        if (url.contains("real_handler")) {
                            flowParam.setReal_handler(uri.getQueryParameter("real_handler"));
                        }
                        navigateDetailPage(flowParam, url);
                    }
                }
                flag = true;
            }
        } catch (Exception e) {
        }

        return flag;
    }

    private boolean goDetailApp(String url, String title) {
        // Convenience overload that passes a null context to the three-argument version.
        return goDetailApp(null, url, title);
    }

    /**
     * 跳转mobileApp DetailApp
     *
     * @param context
     * @param url
     * @param title
     * @return
     */
    private boolean goDetailApp(Context context, String url, String title) {
        // Accepts "/detail" links. With a space segment it needs 3 or 4 segments, with the app id
        // at index 1 and an optional instance at index 3. Without one it needs 2 or 3 segments,
        // with the app id at index 0 and the instance at index 2. Example:
        // "/space-5/A1/detail/I2?module=workflow" gives entId "5", appId "A1" and instanceId "I2".
        if (!url.contains("/detail")) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String path = this.parseUriPath(uri.getPath());
            if (!path.startsWith("/")) {
                return false;
            }

            List<String> subLinks = parsePath(path);

            String entId;
            String appId;
            String instanceId = "";
            if (path.startsWith("/space-")) {
                if (subLinks.size() == 3 || subLinks.size() == 4) {
                    entId = subLinks.get(0).replace("space-", "");
                    appId = subLinks.get(1);
                    if (subLinks.size() == 4) {
                        instanceId = subLinks.get(3);
                    }
                } else {
                    return false;
                }
            } else {
                if (subLinks.size() == 2 || subLinks.size() == 3) {
                    entId = (String) Cache.get("CacheKey_USER_ENT_ID");
                    appId = subLinks.get(0);
                    if (subLinks.size() == 3) {
                        instanceId = subLinks.get(2);
                    }
                } else {
                    return false;
                }
            }
            // Here the information module is identified by the value "dataflow", not "information"
            // as in the other parsers.
            String moduleName = uri.getQueryParameter("module");
            uri.getQueryParameter("label");
            if ("workflow".equals(moduleName)) {
                //流程
                String node = uri.getQueryParameter("node");
                FlowParam flowParam = new FlowParam(context, appId);
                flowParam.setEntId(entId);
                flowParam.setTitle(title);
                // An empty instance id means a new form (action 1); otherwise the existing
                // instance is opened (action 2).
                flowParam.setAction(TextUtils.isEmpty(instanceId) ? 1 : 2);
                flowParam.setInstanceId(instanceId);
                flowParam.setNodeId(node);
                navigateDetailPage(flowParam, url);
                return true;

            } else if ("dataflow".equals(moduleName)) {
                //信息
                InfoParam infoParam = new InfoParam(context, appId);
                infoParam.setEntId(entId);
                infoParam.setAction(TextUtils.isEmpty(instanceId) ? 1 : 2);
                infoParam.setInfoTitle(title);
                infoParam.setInstanceId(instanceId);
                navigateDetailPage(infoParam, url);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Modules other than workflow and dataflow, and parse failures, return false so matching
        // continues.
        return false;
    }

    /**
     * 跳转H5 DetailApp
     *
     * @param url
     * @param title
     * @return
     */
    private boolean goDetailAppForH5(Context context, String url, String title) {
        try {
            Uri uri = Uri.parse(url);
            String path = this.parseUriPath(uri.getPath());
            if (!path.startsWith("/")) {
                return false;
            }

            // Only "/microapp/h5/<id>/lego-app-form" paths qualify; every other value comes from
            // query parameters.
            if (!Pattern.compile("^/microapp/h5/[A-Za-z0-9]+/lego-app-form$").matcher(path).matches()) {
                return false;
            }
            String entId = uri.getQueryParameter("spaceId");
            String moduleName = uri.getQueryParameter("module");
            String appId = uri.getQueryParameter("appId");
            String originTitle = uri.getQueryParameter("appName");
            String formId = uri.getQueryParameter("formId");
            String realHandler = uri.getQueryParameter("realHandler");
            if (TextUtils.isEmpty(moduleName)) {
                moduleName = "";
            }
            // entId is taken from the spaceId query parameter first, then from the id in the path,
            // then from the cached user ent id.
            if (TextUtils.isEmpty(entId)) {
                entId = path.replace("/microapp/h5/", "").replace("/lego-app-form", "");
                if (TextUtils.isEmpty(entId)) {
                    entId = (String) Cache.get("CacheKey_USER_ENT_ID");
                }
            }
            if (TextUtils.isEmpty(appId)) {
                appId = "";
            }
            // A non-empty appName query parameter replaces the caller's title.
            if (!TextUtils.isEmpty(originTitle)) {
                title = originTitle;
            }
            if (TextUtils.isEmpty(formId)) {
                formId = "";
            }
            if (TextUtils.isEmpty(realHandler)) {
                realHandler = "";
            }
            if ("information".equals(moduleName)) {
                //信息
                InfoParam infoParam = new InfoParam(context, appId);
                infoParam.setEntId(entId);
                infoParam.setAction(TextUtils.isEmpty(formId) ? 1 : 2);
                // The title is run through URLDecoder. A malformed escape throws, the catch below
                // swallows it, and the method returns false with nothing opened.
                infoParam.setInfoTitle(URLDecoder.decode(title, "UTF-8"));
                infoParam.setInstanceId(formId);
                navigateDetailPage(infoParam, url);
                return true;

            } else if ("workflow".equals(moduleName)) {
                //流程
                FlowParam flowParam = new FlowParam(context, appId);
                flowParam.setEntId(entId);
                flowParam.setAction(TextUtils.isEmpty(formId) ? 1 : 2);
                // Flows also receive realHandler, which is "" when the query lacks it. Information
                // forms do not receive it.
                flowParam.setTitle(URLDecoder.decode(title, "UTF-8"));
                flowParam.setInstanceId(formId);
                flowParam.setReal_handler(realHandler);
                navigateDetailPage(flowParam, url);
                return true;
            }
        } catch (Exception e) {
        }

        return false;

    }

    private void navigationWithRxResult(Context context, Postcard postcard, RxResultCallback callback) {
        // With a FragmentActivity, RxResult starts the postcard so the callback can receive the
        // result. Any other context, including null, falls back to a plain navigation that ignores
        // the callback. Every caller in this class passes a null callback.
        if (context instanceof FragmentActivity) {
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        } else {
            postcard.navigation();
        }
    }

    /**
     * 扫一扫直接调扫一扫服务类
     *
     * @return
     */
    private boolean goScan(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            // ScanRule decides whether the URI is a scan link. If so, the QR scanner opens with an
            // empty analysisType and the album action enabled.
            boolean isSupportRule = new ScanRule().isSupportRule(uri);
            if (isSupportRule) {
                ARouter.getInstance().build("/qrcode/CameraScanActivity").withString("analysisType", "").withBoolean("needAlbumAction", true).navigation();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 打卡签到直接调打卡签到服务类
     *
     * @return
     */
    private boolean goSign(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            // SignRule decides; a matching link goes straight to the sign service. Any parsing
            // exception is treated as no match.
            boolean isSupportRule = new SignRule().isSupportRule(uri);
            if (isSupportRule) {
                SignServiceUtil.navigateToSign(context);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 讨论 URL跳转
     */
    private boolean goChat(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            boolean isSupportRule = new ChatRule().isSupportRule(uri);
            if (isSupportRule) {
                IChatApiService chatApiService = ChatServiceUtil.getChatApiService();
                // Chat must be available in three ways: a chat service exists, the cached
                // "hasChat" flag is true, and the config enables chat. If the cached flag is
                // missing, unboxing throws and the catch below returns false without a toast.
                boolean isChatInit = chatApiService != null && (Boolean) Cache.get("hasChat")
                        && QYConfigUtils.hasChat();
                if (!isChatInit) {
                    ToastUtil.getInstance().showLongToast(com.altano.appresource.R.string.qy_resource_error_router_path);
                    // Returning false after the toast lets the caller keep trying later matchers,
                    // so a browser page may still open.
                    return false;
                }
                String conversationType = uri.getQueryParameter("conversationType");
                String targetId = uri.getQueryParameter("targetId");
                // conversationType "1" starts a private chat; any other value, including a missing
                // one, starts a group chat with targetId.
                if ("1".equals(conversationType)) {
                    chatApiService.startPrivateChat(targetId);
                } else {
                    chatApiService.startGroupChat(targetId);
                }
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * 工作圈直接跳转
     *
     * @return
     */
    private boolean goWorkCircle(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            boolean isSupportRule = new WorkCircleRule().isSupportRule(uri);
            if (isSupportRule) {
                // Returns true even when goWorkWorld only shows its route-error toast, so no later
                // matcher runs.
                goWorkWorld(context);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 仪表盘直接跳转
     *
     * @return
     */
    private boolean goDashboard(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            boolean isSupportRule = new DashboardRule().isSupportRule(uri);
            if (isSupportRule) {
                // Dashboard navigation here uses the no-argument helper rather than the context
                // overload.
                DashboardServiceUtil.navigateDashboardChartsPage();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private String parseUriPath(String path) {
        // A null or empty path becomes "", which fails every caller's startsWith("/") check.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // The cached secondary route defaults to "", making the prefix "/", which leaves any path
        // unchanged. With a route "portal", "/portal/app/!/workflow/C" becomes
        // "//app/!/workflow/C". parsePath then drops the empty segment, so segment counts are
        // unaffected. replace substitutes every occurrence of the prefix, not only the leading
        // one.
        String secondaryRoute = "/" + (String) Cache.get("SECONDARY_ROUTE", "");

        if (path.startsWith(secondaryRoute)) {
            return path.replace(secondaryRoute, "/");
        }
        return path;

    }

    /**
     * 按 / 拆分路径，去掉空段
     *
     * @param path
     * @return
     */
    private List<String> parsePath(String path) {
        // split leaves an empty leading piece for paths starting with "/", plus empty pieces for
        // doubled slashes; all are skipped. Example: "/space-5/A1/detail" gives [space-5, A1,
        // detail].
        List<String> sublinks = new ArrayList<>();
        String[] links = path.split("/");
        for (String link : links) {
            if (!TextUtils.isEmpty(link)) {
                sublinks.add(link);
            }
        }
        return sublinks;
    }

    /**
     * link传了当前的entid 返回当前entid
     * link没有带entid 说明是当前客户
     *
     * @param url
     * @param links
     * @return
     */
    private String parseEntId(@NonNull String url, @NonNull String[] links) {
        // The whole-url check avoids scanning pieces when there is no space marker. Otherwise the
        // first piece containing "space-" wins with every "space-" removed, e.g. "space-9" gives
        // "9". If none contains it, the cached id is returned.
        String currentEntId = (String) Cache.get("CacheKey_USER_ENT_ID");
        if (!url.contains("space-")) {
            return currentEntId;
        }
        for (String link : links) {
            if (link.contains("space-")) {
                return link.replace("space-", "");
            }
        }
        return currentEntId;
    }
}
