/*
 * Builds the applet container's "more" menu, carries out the chosen menu actions, answers H5
 * bridge events and keeps the floating-window button in step with the pages parked behind it.
 * buildMoreMenuItems picks entries based on whether the page is a business applet or a plain H5
 * page. The COMMON-click ids it emits are the ones onMenuItemClick switches on, and the
 * ON_MINI_PROGRAM ids are the ones performMenuAction switches on. The "floatWeb" Cache list of
 * WebBrowserParam is the shared state: FLOATWINDOW appends to it, closeOrFinishApplet reads it to
 * choose how to end an applet, and updateFloatWindow sizes its badge from it. The Hawk flags
 * "hasChat" and "hasWorkWorld" gate the chat and work-circle entries.
 */
package app.applet.menu;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.android.altano.activity.AboutAppletAppActivity;
import com.android.altano.activity.WebRouterActivity;
import com.android.ayplatform.models.ShortcutEntity;
import com.altano.appresource.AppManager;
import com.altano.appresource.callback.LoginMarkCallback;
import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.entity.event.RefreshEvent;
import com.altano.appresource.floatingview.FloatWindow;
import com.altano.appresource.util.AppGlobalUtils;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.encrypt.HashEncryptUtils;
import com.galveza.db.entity.WebStackInfo;
import com.galveza.db.utils.WebStackInfoManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.orhanobut.hawk.Hawk;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.component.lego.ZendaFenDefaultPlugin;
import com.galveza.component.lego.JSLib;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.utils.ChatActionManager;
import com.galveza.component_chat.utils.GlobalMenuChatHelper;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.appcenter.event.AppCenterRefreshEvent;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.iot.R;
import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.api.IAppletHandler;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppletInfo;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.ipc.IApiCallback;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;
import com.galveza.sdk.zendafen.ui.ZendaFenBaseActivity;
import com.galveza.sdk.zendafen.widget.AYBridgeWebView;
import com.wkjack.rxresultx.RxResult;

import java.util.ArrayList;
import java.util.List;

import app.menu.action.AddShortcutMenuItem;
import com.blankj.utilcode.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields. Everything it reads and writes lives in Cache, Hawk, FloatWindow, AppManager
 * and ZendaFenAppClient.INSTANCE.
 */
public class AppletMenuUtils {

    /**
     * With isClose true the window is hidden whatever the cache holds. Otherwise the badge tracks
     * the number of parked pages: 1 to 4 entries map to float_1 to float_4, and 5 or more map to
     * float_5. For example, three cached entries show float_3 and then call show().
     */
    public static void updateFloatWindow(boolean isClose){
        try {
            Context context = null;
            // The float view's own context is tried first, because the activity hosting that view
            // is the one whose UI thread must change it.
            if(FloatWindow.get()!=null&&FloatWindow.get().getView()!=null) {
                context = FloatWindow.get().getView().getContext();
            }
            // Falls back to the foreground activity when the view is missing or its context is not
            // an Activity, for example an application context.
            if(!(context instanceof Activity)&&AppManager.getAppManager()!=null){
                context = AppManager.getAppManager().currentActivity();
            }
            // Without an Activity there is no runOnUiThread to post to, so the call quietly does
            // nothing.
            if(!(context instanceof Activity))
                return;
            // Also stops when ContextUtil.activityAvaliable rejects the activity, so no UI work is
            // posted to it.
            if(!ContextUtil.activityAvaliable((Activity)context))
                return;

            Activity target = (Activity)context;
            // View and window changes are posted to the main thread. The cache is read when the
            // runnable runs, so it reflects any list written just before this call.
            target.runOnUiThread(()->{
                if(isClose){
                    FloatWindow.get().hide();
                }else {
                    // A missing "floatWeb" key hides the window. A present but null or empty list
                    // returns at the next step and leaves visibility unchanged.
                    if(Cache.contains("floatWeb")){
                        ArrayList<WebBrowserParam> entityList = Cache.get("floatWeb", new ArrayList<>());
                        if(entityList==null||entityList.size()==0)
                            return;
                        int drawable;
                        if(entityList.size()==1){
                            drawable = R.drawable.float_1;
                        }else if(entityList.size()==2){
                            drawable = R.drawable.float_2;
                        }else if(entityList.size()==3){
                            drawable = R.drawable.float_3;
                        }else if(entityList.size()==4){
                            drawable = R.drawable.float_4;
                        } else {
                            drawable = R.drawable.float_5;
                        }
                        // Expects the float view's layout to contain an item_icon ImageView.
                        ImageView view = FloatWindow.get().getView().findViewById(R.id.item_icon);
                        view.setImageResource(drawable);
                        FloatWindow.get().show();
                    }else {
                        FloatWindow.get().hide();
                    }
                }
            });
        }catch (Exception e){
            // Exceptions thrown while looking up the context or posting the runnable are printed
            // and swallowed, so callers never see a failure.
            e.printStackTrace();
        }
    }

    /**
     * On Android P and later, a process other than the main one gets its own WebView data
     * directory suffix named after the process. Android requires distinct data directories when
     * several processes of one app use WebView, and the suffix must be set before the process
     * first uses a WebView. The main process, whose name equals the package name, keeps the
     * default directory.
     */
    public static void initWebViewProcessSuffix(Application application) {
        // webview设置单独的进程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = application.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * In the business-applet branch, entries are added in this order: TURN, FAVAPPLET, ADDTODESK,
     * FLOATWINDOW, REFRESHAPP, ABOUT, all with the LEGO dialog type. In the plain-H5 branch the
     * order is TURN, COPYLINK, ADDTODESK, SHAREWORKCIRCLE, OPENBROWSER, FLOATWINDOW, REFRESH, all
     * with the NORMAL dialog type. TURN, FAVAPPLET, SHAREWORKCIRCLE and FLOATWINDOW are
     * conditional.
     */
    public static List<ZendaFenMoreMenuItem> buildMoreMenuItems(Context context, AppletRequestParam appletRequestParam){
        // Labels and strings are resolved through the foreground activity when there is one, then
        // through the global context, and finally through the passed context.
        Context targetContext = context;
        if(AppManager.getAppManager()!=null){
            targetContext = AppManager.getAppManager().currentActivity();
            if(targetContext==null){
                targetContext = AppManager.getAppManager().getGlobalContext();
            }
        }

        // Covers AppManager returning null for both the current activity and the global context.
        if(targetContext==null){
            targetContext = context;
        }

        List<ZendaFenMoreMenuItem> list = new ArrayList<>();
        ZendaFenConfig zendaFenAppConfig = ZendaFenAppClient.INSTANCE.getZendaFenAppConfig();
        // The float-window entry needs the request to support it and the client config not to run
        // applets in a single process. A null config counts as allowed. For example, isSupportFW
        // true with isEnableSingleAppProcess true yields no FLOATWINDOW entry, which mirrors the
        // single-process branch in closeOrFinishApplet.
        boolean isSupportFW = appletRequestParam.isSupportFW();
        if(isSupportFW){
            isSupportFW = zendaFenAppConfig ==null||!zendaFenAppConfig.isEnableSingleAppProcess();
        }

        // A business applet gets REFRESHAPP, which reloads the applet's entry URL. A plain page
        // gets REFRESH, which reloads the page currently shown. See performMenuAction.
        if (!appletRequestParam.isNormalH5()) {
            // 业务H5
            // 转发到会话
            if(Hawk.get("hasChat", false)&& GlobalMenuChatHelper.hasChat() ){
                // Forwarding to chat needs both the persisted "hasChat" flag (default false) and
                // GlobalMenuChatHelper.hasChat().
                list.add(
                        new ZendaFenMoreMenuItem(
                                "TURN",
                                targetContext.getResources().getString(R.string.qy_resource_turn),
                                new ZendaFenMoreMenuItem.MoreMenuIcon(
                                        targetContext.getResources().getString(com.android.ayplatform.R.string.qy_chat_icon_turn),
                                        com.android.ayplatform.R.color.qy_app_applet_turn_menu_icon_color
                                ),
                                ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION,
                                ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                                ZendaFenMoreMenuDialogParam.MoreMenuDialogType.LEGO
                        )
                );
            }
            //收藏
            String userEntId = Cache.get("CacheKey_USER_ENT_ID", "");
            // Favoriting is offered only when the cached user enterprise id is non-empty and
            // equals the applet's enterprise id. For example, a user in "A" opening an applet of
            // "B" sees no entry. The label and icon switch on the request's current isCollection
            // value.
            if (!TextUtils.isEmpty(userEntId)&&userEntId.equals(appletRequestParam.getEntId())) {
                list.add(
                        new ZendaFenMoreMenuItem(
                                "FAVAPPLET",
                                !appletRequestParam.isCollection() ? targetContext.getResources().getString(R.string.qy_app_applet_dialog_collect) :
                                        targetContext.getResources().getString(R.string.qy_app_applet_dialog_collected),
                                new ZendaFenMoreMenuItem.MoreMenuIcon(
                                        !appletRequestParam.isCollection() ? FontIconUtil.getInstance().getIcon("收藏") : FontIconUtil.getInstance().getIcon("最新动态"),
                                        R.color.color_26caa1),
                                ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION,
                                ZendaFenMoreMenuItem.MoreMenuClickType.COMMON,
                                ZendaFenMoreMenuDialogParam.MoreMenuDialogType.LEGO
                        )
                );
            }
            //添加到桌面
            list.add(
                    new ZendaFenMoreMenuItem(
                            "ADDTODESK",
                            targetContext.getResources().getString(R.string.qy_app_applet_dialog_add_home_shortcut),
                            new ZendaFenMoreMenuItem.MoreMenuIcon(
                                    FontIconUtil.getInstance().getIcon("添加到桌面"),
                                    R.color.color_fb8c31),
                            ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION,
                            ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                            ZendaFenMoreMenuDialogParam.MoreMenuDialogType.LEGO
                    )
            );
            //添加悬浮窗
            if(isSupportFW){
                // FLOATWINDOW is a COMMON click, so onMenuItemClick handles it. It carries a
                // second color, unlike the FUNCTION entries.
                list.add(
                        new ZendaFenMoreMenuItem(
                                "FLOATWINDOW",
                                targetContext.getResources().getString(R.string.qy_app_applet_dialog_float_window),
                                new ZendaFenMoreMenuItem.MoreMenuIcon(
                                        FontIconUtil.getInstance().getIcon("浮窗"),
                                        R.color.color_333333,
                                        R.color.color_c4c4c4
                                ),
                                ZendaFenMoreMenuItem.MoreMenuCategoryType.ACTION,
                                ZendaFenMoreMenuItem.MoreMenuClickType.COMMON,
                                ZendaFenMoreMenuDialogParam.MoreMenuDialogType.LEGO
                        )
                );
            }

            //刷新
            list.add(
                    new ZendaFenMoreMenuItem(
                            "REFRESHAPP",
                            targetContext.getResources().getString(R.string.qy_app_applet_dialog_reload),
                            new ZendaFenMoreMenuItem.MoreMenuIcon(
                                    FontIconUtil.getInstance().getIcon("刷新"),
                                    R.color.color_333333,
                                    R.color.color_c4c4c4
                            ),
                            ZendaFenMoreMenuItem.MoreMenuCategoryType.ACTION,
                            ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                            ZendaFenMoreMenuDialogParam.MoreMenuDialogType.LEGO
                    )
            );

            //关于应用
            list.add(
                    new ZendaFenMoreMenuItem(
                            "ABOUT",
                            targetContext.getResources().getString(R.string.qy_resource_about),
                            new ZendaFenMoreMenuItem.MoreMenuIcon(
                                    FontIconUtil.getInstance().getIcon("关于"),
                                    R.color.color_333333,
                                    R.color.color_c4c4c4
                            ),
                            ZendaFenMoreMenuItem.MoreMenuCategoryType.ACTION,
                            ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                            ZendaFenMoreMenuDialogParam.MoreMenuDialogType.LEGO
                    )
            );

        } else {
            // 普通h5
            // 转发到会话
            if(Hawk.get("hasChat", false)&&GlobalMenuChatHelper.hasChat() ){
                // Same chat gate as the business branch, but with the NORMAL dialog type.
                list.add(
                        new ZendaFenMoreMenuItem(
                                "TURN",
                                targetContext.getResources().getString(R.string.qy_resource_turn),
                                new ZendaFenMoreMenuItem.MoreMenuIcon(
                                        targetContext.getResources().getString(com.android.ayplatform.R.string.qy_chat_icon_turn),
                                        com.android.ayplatform.R.color.qy_app_applet_turn_menu_icon_color
                                ),
                                ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION,
                                ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                                ZendaFenMoreMenuDialogParam.MoreMenuDialogType.NORMAL
                        )
                );
            }
            //复制链接
            list.add(
                    new ZendaFenMoreMenuItem(
                            "COPYLINK",
                            targetContext.getResources().getString(R.string.qy_resource_copy_link),
                            new ZendaFenMoreMenuItem.MoreMenuIcon(
                                    FontIconUtil.getInstance().getIcon("复制链接"),
                                    R.color.color_26cba4),
                            ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION,
                            ZendaFenMoreMenuItem.MoreMenuClickType.COMMON,
                            ZendaFenMoreMenuDialogParam.MoreMenuDialogType.NORMAL
                    )
            );

            //添加到桌面
            list.add(
                    new ZendaFenMoreMenuItem(
                            "ADDTODESK",
                            targetContext.getResources().getString(R.string.qy_app_applet_dialog_add_home_shortcut),
                            new ZendaFenMoreMenuItem.MoreMenuIcon(
                                    FontIconUtil.getInstance().getIcon("添加到桌面"),
                                    R.color.color_fb8c31),
                            ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION,
                            ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                            ZendaFenMoreMenuDialogParam.MoreMenuDialogType.NORMAL
                    )
            );

            // Sharing to the work circle appears only when the persisted "hasWorkWorld" flag is
            // set. It defaults to false.
            if (Hawk.get("hasWorkWorld", false)) {
                //分享到工作圈
                list.add(
                        new ZendaFenMoreMenuItem(
                                "SHAREWORKCIRCLE",
                                targetContext.getResources().getString(R.string.qy_resource_share_work_circle),
                                new ZendaFenMoreMenuItem.MoreMenuIcon(
                                        targetContext.getResources().getString(com.android.ayplatform.R.string.qy_chat_icon_share),
                                        com.android.ayplatform.R.color.qy_app_theme_value
                                ),
                                ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION,
                                ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                                ZendaFenMoreMenuDialogParam.MoreMenuDialogType.NORMAL
                        )
                );
            }

            //浏览器打开
            list.add(
                    new ZendaFenMoreMenuItem(
                            "OPENBROWSER",
                            targetContext.getResources().getString(R.string.qy_app_applet_dialog_open_web),
                            new ZendaFenMoreMenuItem.MoreMenuIcon(
                                    FontIconUtil.getInstance().getIcon("浏览器打开"),
                                    R.color.color_fc9594),
                            ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION,
                            ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                            ZendaFenMoreMenuDialogParam.MoreMenuDialogType.NORMAL
                    )
            );
            //添加悬浮窗
            if(isSupportFW){
                // Uses the same isSupportFW result as the business branch.
                list.add(
                        new ZendaFenMoreMenuItem(
                                "FLOATWINDOW",
                                targetContext.getResources().getString(R.string.qy_app_applet_dialog_float_window),
                                new ZendaFenMoreMenuItem.MoreMenuIcon(
                                        FontIconUtil.getInstance().getIcon("浮窗"),
                                        R.color.color_333333,
                                        R.color.color_c4c4c4
                                ),
                                ZendaFenMoreMenuItem.MoreMenuCategoryType.ACTION,
                                ZendaFenMoreMenuItem.MoreMenuClickType.COMMON,
                                ZendaFenMoreMenuDialogParam.MoreMenuDialogType.NORMAL
                        )
                );
            }
            //刷新
            list.add(
                    new ZendaFenMoreMenuItem(
                            "REFRESH",
                            targetContext.getResources().getString(R.string.qy_resource_refresh),
                            new ZendaFenMoreMenuItem.MoreMenuIcon(
                                    FontIconUtil.getInstance().getIcon("刷新"),
                                    R.color.color_333333,
                                    R.color.color_c4c4c4
                            ),
                            ZendaFenMoreMenuItem.MoreMenuCategoryType.ACTION,
                            ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM,
                            ZendaFenMoreMenuDialogParam.MoreMenuDialogType.NORMAL
                    )
            );

        }
        // The list is never null. The business branch always holds at least ADDTODESK, REFRESHAPP
        // and ABOUT, and the plain branch at least COPYLINK, ADDTODESK, OPENBROWSER and REFRESH.
        return list;
    }


    /**
     * 处理H5桥接事件
     */
    public static void handleBridgeEvent(Context globalContext, String actionType, String paramJson, ZendaFenCallback<String> callback){
        // An empty action type returns without touching the callback. Only the default branch
        // answers the callback, with "succeed"; the three named actions never call it.
        if(TextUtils.isEmpty(actionType))
            return;

        switch (actionType) {
            case "isShowTitleBar": {
                try {
                    JSONObject jsonObject = new JSONObject(paramJson);
                    // Only needRefresh true posts a RefreshEvent. A missing taskId becomes 0
                    // through optInt, and malformed JSON is printed and ignored.
                    boolean needRefresh = jsonObject.optBoolean("needRefresh", false);
                    int webUITaskId = jsonObject.optInt("taskId");
                    if (needRefresh) {
                        EventBus.getDefault().post(new RefreshEvent(true, webUITaskId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "startConversation": {
                try {
                    // Empty parameters return before any parsing, and the callback is not called.
                    if (TextUtils.isEmpty(paramJson)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(paramJson);
                    String targetId = jsonObject.optString("targetId");
                    String originUrl = jsonObject.optString("originUrl");
                    // The chat is opened from the foreground activity when AppManager has one,
                    // otherwise from the given global context.
                    Context currentActivity = null;
                    if (AppManager.getAppManager() != null) {
                        currentActivity = AppManager.getAppManager().currentActivity();
                    }
                    if (currentActivity == null) {
                        currentActivity = globalContext;
                    }
                    int webUITaskId = 0;
                    // Passes along the task id of the applet process that loaded originUrl. It
                    // stays 0 when no process matches that URL.
                    ZendaFenAppProcess process = ZendaFenAppClient.INSTANCE.getAppletApiManager().getZendaFenAppProcess(originUrl);
                    if(process!=null){
                        webUITaskId = process.getTaskId();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("webUITaskId", webUITaskId);
                    ChatActionManager.startPrivateChat(currentActivity, targetId, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case "invalidToken":{
                if (AppManager.getAppManager() != null) {
                    Activity mContext = AppManager.getAppManager().currentActivity();
                    // Nothing runs when there is no foreground activity or when it implements
                    // LoginMarkCallback. Otherwise both caches are cleared before tokenInvaild is
                    // reported.
                    if (mContext != null && !(mContext instanceof LoginMarkCallback)) {
                        AppGlobalUtils.getAppGlobalCallback().getCacheClearCallback().clearShare();
                        AppGlobalUtils.getAppGlobalCallback().getCacheClearCallback().clearTelsaDex();
                        AppGlobalUtils.getAppGlobalCallback().getOfflineCallback().tokenInvaild();
                    }
                }
                break;
            }
            default: {
                if (callback != null) {
                    callback.onSuccess("succeed");
                }
                break;
            }
        }
    }

    /**
     * Pages parked in the float list (matched on their applet URL) are closed through closeApplet,
     * which keeps their float state consistent. Other pages are finished, either inside the shared
     * process when single-process mode is on or by removing their task otherwise. The method
     * always returns true.
     */
    public static boolean closeOrFinishApplet(String appletUrl){
        ArrayList<WebBrowserParam> cache = Cache.get("floatWeb", new ArrayList<>());
        boolean isFloatWindow = false;
        for (WebBrowserParam webBrowserParam : cache) {
            // Compares against the stored applet URL (getUrl), not the page URL (currentUrl) that
            // was also recorded.
            if (webBrowserParam.getUrl().equals(appletUrl)) {
                isFloatWindow = true;
                break;
            }
        }
        if(isFloatWindow) {
            ZendaFenAppClient.INSTANCE.getAppletApiManager().closeApplet(appletUrl);
        }else {

            ZendaFenConfig zendaFenAppConfig = ZendaFenAppClient.INSTANCE.getZendaFenAppConfig();
            if(zendaFenAppConfig!=null&& zendaFenAppConfig.isEnableSingleAppProcess()) {
                ZendaFenAppClient.INSTANCE.getAppletApiManager().finishRunningApplet(appletUrl, false);
            }else {
                ZendaFenAppClient.INSTANCE.getAppletApiManager().finishAndRemoveTask(appletUrl);
            }
        }
        return true;
    }


    /**
     * Handles only the COMMON-click ids: COPYLINK, FAVAPPLET and FLOATWINDOW. Any other id falls
     * through and does nothing. The method needs AppManager to be available and resolves the
     * foreground activity once, for use in async callbacks as well.
     */
    public static void onMenuItemClick(@Nullable String appletUrl, @Nullable ZendaFenMoreMenuItem menuItem, @Nullable ZendaFenMoreMenuDialogParam menuDialogParam, @Nullable String currentUrl, @Nullable String customTitle, @Nullable IAppletHandler.IAppletCallback callback){
        if(menuItem==null||menuDialogParam==null)
            return;

        // A null appletInfo makes FAVAPPLET do nothing and makes FLOATWINDOW record the page as a
        // plain H5 entry.
        final ZendaFenAppletInfo appletInfo = menuDialogParam.getAppletInfo();
        if(AppManager.getAppManager()==null){
            return;
        }
        final Activity activity = AppManager.getAppManager().currentActivity();
        switch (menuItem.getMenuId()) {
            case "COPYLINK": {
                // Copies currentUrl, the page actually shown, rather than the applet's entry URL.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                cm.setText(currentUrl);
                ToastUtil.getInstance().showLongToast(AppResourceUtils.getResourceString(activity, R.string.qy_resource_copy_to_clipboard_tips));
                return ;
            }
            case "FAVAPPLET": {
                if(appletInfo!=null){
                    if(AppCenterServiceUtil.getAppCenterApiService()!=null){
                        // The request object carries the applet's id, type, enterprise and current
                        // collection flag, copied from the IPC model into the app-resource model
                        // that the service accepts.
                        AppletInfo appletInfo1 = new AppletInfo();
                        appletInfo1.setAppId(appletInfo.getAppId());
                        appletInfo1.setCollection(appletInfo.getCollection());
                        appletInfo1.setAppType(appletInfo.getAppType());
                        appletInfo1.setEntId(appletInfo.getEntId());
                        AppCenterServiceUtil.getAppCenterApiService().getAppCollection(appletInfo1, new AyResponseCallback<Boolean>(){

                            @Override
                            public void onSuccess(Boolean result) {
                                super.onSuccess(result);
                                // The sticky refresh event is posted before the activity check, so
                                // app-center listeners update even if the menu's activity is gone.
                                EventBus.getDefault().postSticky(new AppCenterRefreshEvent(true));
                                // Stops when the captured activity is no longer available. A null
                                // activity is not stopped here.
                                if (activity!= null&&!ContextUtil.activityAvaliable(activity)) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject();
                                // A true result means the toggle worked, so the flag flips. For
                                // example, collection true with result true becomes false and
                                // shows the cancel-success toast. A false result keeps the flag
                                // and shows the failure toast for whichever action was attempted.
                                if (result) {
                                    if (appletInfo.getCollection()) {
                                        appletInfo.setCollection(false);
                                        ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_cancel_collect_success_tips, ToastUtil.TOAST_TYPE.SUCCESS);
                                    } else {
                                        appletInfo.setCollection(true);
                                        ToastUtil.getInstance().showToast(R.string.qy_resource_collection_success, ToastUtil.TOAST_TYPE.SUCCESS);
                                    }
                                } else {
                                    if (appletInfo.getCollection()) {
                                        appletInfo.setCollection(true);
                                        ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_cancel_collect_fail_tips, ToastUtil.TOAST_TYPE.ERROR);
                                    } else {
                                        appletInfo.setCollection(false);
                                        ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_collect_fail_tips, ToastUtil.TOAST_TYPE.ERROR);
                                    }
                                }
                                // The callback receives a JSON object holding the menu id and the
                                // updated applet info as a Gson string. It arrives through
                                // onSuccess even when the toggle failed, so the caller can refresh
                                // its menu either way.
                                if (callback != null) {
                                    try {
                                        jsonObject.put("menuItemId", menuItem.getMenuId());
                                        jsonObject.put("appletInfo", GsonUtils.toJson(appletInfo));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callback.onSuccess(jsonObject);
                                }


                            }

                            @Override
                            public void onFail(ApiException e) {
                                // A network failure is handled exactly like a false result: the
                                // flag is unchanged and the failure toast is shown.
                                super.onFail(e);

                                if (activity!= null&&!ContextUtil.activityAvaliable(activity)) {
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject();
                                if (appletInfo.getCollection()) {
                                    appletInfo.setCollection(true);
                                    ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_cancel_collect_fail_tips, ToastUtil.TOAST_TYPE.ERROR);
                                } else {
                                    appletInfo.setCollection(false);
                                    ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_collect_fail_tips, ToastUtil.TOAST_TYPE.ERROR);
                                }
                                if (callback != null) {
                                    try {
                                        jsonObject.put("menuItemId", menuItem.getMenuId());
                                        jsonObject.put("appletInfo", GsonUtils.toJson(appletInfo));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    callback.onSuccess(jsonObject);
                                }
                            }
                        });
                    }else {
                        // Shown when no app-center service is registered.
                        ToastUtil.getInstance().showToast(R.string.qy_resource_unfound_plugin, ToastUtil.TOAST_TYPE.WARNING);
                    }
                }
                return ;

            }
            case "FLOATWINDOW":{
                ArrayList<WebBrowserParam> list = Cache.get("floatWeb",new ArrayList<WebBrowserParam>());
                boolean isFloatWindow = false;
                for (WebBrowserParam webBrowserParam : list) {
                    // A page already in the float list is not added again, but it is still
                    // recorded and moved to the back below.
                    if(webBrowserParam.getUrl().equals(appletUrl)) {
                        isFloatWindow = true;
                        break;
                    }
                }
                if(!isFloatWindow){
                    // The list is capped at WebRouterActivity.maxAttempts. For example, with a cap
                    // of 5 and five entries, a sixth page only gets a warning, and its task stays
                    // in front.
                    if(list.size()>= WebRouterActivity.maxAttempts){
                        ToastUtil.getInstance().showToast(R.string.qy_app_applet_float_over_max_tips, ToastUtil.TOAST_TYPE.WARNING);
                        return;
                    }
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setCurrentUrl(currentUrl);
                    webBrowserParam.setUrl(appletUrl);
                    final ZendaFenAppletInfo appletInfo1 = menuDialogParam.getAppletInfo();
                    // Applet info marks the entry as a business H5 page and snapshots the applet
                    // fields into an AppletInfo, so the float list can reopen it and show its
                    // details.
                    if(appletInfo1!=null){
                        webBrowserParam.setBusinessH5(true);
                        webBrowserParam.setAppId(appletInfo1.getAppId());
                        webBrowserParam.setAppType(appletInfo1.getAppType());
                        webBrowserParam.setEntId(appletInfo1.getEntId());
                        webBrowserParam.setUrlTitle(appletInfo1.getName());
                        AppletInfo appletInfo2 = new AppletInfo();
                        appletInfo2.setAppId(appletInfo1.getAppId());
                        appletInfo2.setAppType(appletInfo1.getAppType());
                        appletInfo2.setEntName(appletInfo1.getEntName());
                        appletInfo2.setEntId(appletInfo1.getEntId());
                        appletInfo2.setDescription(appletInfo1.getDescription());
                        appletInfo2.setName(appletInfo1.getName());
                        appletInfo2.setIconName(appletInfo1.getIconName());
                        appletInfo2.setIconColor(appletInfo1.getIconColor());
                        appletInfo2.setCollection(appletInfo1.getCollection());
                        appletInfo2.setHelp(appletInfo1.getHelp());
                        webBrowserParam.setAppletInfo(appletInfo2);
                    }else {
                        // A plain page has no applet info, so the caller's custom title becomes
                        // its label.
                        webBrowserParam.setBusinessH5(false);
                        webBrowserParam.setUrlTitle(customTitle);
                    }
                    list.add(webBrowserParam);
                    // The list is written back so that updateFloatWindow and closeOrFinishApplet
                    // see the new entry.
                    Cache.put("floatWeb",list);
                }
                if(!TextUtils.isEmpty(appletUrl)){
                    // The parked screen is recorded for the float list, which closes it when its entry goes.
                    WebStackInfo webStackInfo = new WebStackInfo(ZendaFenAppClient.INSTANCE.getAppletApiManager().getAppletActivityName(appletUrl), appletUrl, System.currentTimeMillis());
                    // The key is the MD5 of the applet URL, the same hash that ADDTODESK uses as
                    // the shortcut id for a plain page.
                    webStackInfo.hashKey = HashEncryptUtils.getMD5String(appletUrl);
                    WebStackInfoManager.getInstance().addOrUpdateWebStack(webStackInfo);
                    ZendaFenAppClient.INSTANCE.getAppletApiManager().moveTaskToBack(appletUrl);
                }
                // Runs after the cache write, so the badge shows the new count.
                updateFloatWindow(false);
                return ;
            }
        }
    }

    /**
     * Handles the ON_MINI_PROGRAM ids. It returns false only when the menu item or dialog
     * parameter is null; every id, including ones no case matches, returns true.
     */
    public static boolean performMenuAction(@Nullable String appletUrl, @Nullable Activity activity, @Nullable com.tencent.smtt.sdk.WebView webView, @Nullable ZendaFenMoreMenuItem menuItem, @Nullable ZendaFenMoreMenuDialogParam menuDialogParam, @Nullable String currentUrl, @Nullable String customTitle, @Nullable IApiCallback callback){
        if(menuItem==null||menuDialogParam==null)
            return false;
        // Used only by the ABOUT case.
        WebBrowserParam webBrowserParam = new WebBrowserParam();
        final ZendaFenAppletInfo appletInfo = menuDialogParam.getAppletInfo();
        switch (menuItem.getMenuId()) {
            case "OPENBROWSER": {// 浏览器打开
                // An empty URL shows a configuration-error toast. A failure to start the view
                // intent, for example when no app handles the URL, is caught and shows a not-found
                // toast. A null activity starts nothing and shows no toast.
                if (!TextUtils.isEmpty(currentUrl)) {
                    try {
                        Uri uri = Uri.parse(currentUrl);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(uri);
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(activity, R.string.qy_resource_not_found_app_open_url), ToastUtil.TOAST_TYPE.WARNING);
                    }
                } else {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(activity, R.string.qy_resource_link_config_error_tips), ToastUtil.TOAST_TYPE.ERROR);
                }
                return true;
            }
            case "REFRESH": {// 刷新
                // Clears the title so the reloaded page can set its own. needClearHistory false
                // keeps back navigation intact, and reload() reloads the page currently shown.
                if (webView != null) {
                    if(activity instanceof ZendaFenBaseActivity){
                        ((ZendaFenBaseActivity)activity).setNavigationBarTitle("");
                        ((ZendaFenBaseActivity)activity).setNeedClearHistory(false);
                    }
                    webView.reload();
                }
                return true;
            }
            case "REFRESHAPP": {// 刷新(不带历史记录)
                // Unlike REFRESH, this loads the applet's entry URL and flags the activity to
                // clear history, so the user cannot go back to earlier pages.
                if (webView != null) {
                    if(activity instanceof ZendaFenBaseActivity){
                        ((ZendaFenBaseActivity)activity).setNavigationBarTitle("");
                        ((ZendaFenBaseActivity)activity).setNeedClearHistory(true);
                    }
                    webView.loadUrl(appletUrl);
                }
                return true;
            }
            case "ADDTODESK": {// 添加到桌面
                ShortcutEntity shortcutEntity = new ShortcutEntity();
                String shortcutTitle = customTitle;
                String shortcutId ="";
                String shortcutName = "";
                String appletEntId = "";
                final AppletRequestParam appletRequestParam = menuDialogParam.getAppletRequestParam();
                // The extra data stored with the shortcut is a fastjson string holding the applet
                // info (when present), the URL, whether the page is a business H5 page, and the
                // requesting enterprise id.
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                // These are the defaults for the icon name and color. Applet info, when present,
                // replaces them, although the plain-page branch draws its own fixed icon.
                String shortcutIcon = "qy-earth";
                String iconColor = "#4680ff";
                if(appletInfo!=null){
                    shortcutId = appletInfo.getAppId();
                    shortcutName = appletInfo.getName();
                    shortcutIcon = appletInfo.getIconName();
                    iconColor = appletInfo.getIconColor();
                    jsonObject.put("AppletInfo",JSON.toJSONString(appletInfo));
                }
                jsonObject.put("Url",appletUrl);

                // With no request parameter the page is treated as plain H5 and the enterprise id
                // stays empty.
                boolean isNormalH5 = true;
                if(appletRequestParam!=null){
                    isNormalH5 = appletRequestParam.isNormalH5();
                    appletEntId = appletRequestParam.getEntId();
                }
                jsonObject.put("BusinessH5",!isNormalH5);
                jsonObject.put("AppletEntId",appletEntId);
                String shortcutDesc = jsonObject.toJSONString();
                Bitmap shortcutBitmap;
                if (isNormalH5) {
                    // 原生浏览器用相关数据
                    shortcutEntity.setShortcutId(HashEncryptUtils.getMD5String(appletUrl));
                    shortcutEntity.setShortcutName(TextUtils.isEmpty(customTitle) ? AppResourceUtils.getResourceString(R.string.qy_resource_link) : shortcutTitle);
                    shortcutEntity.setExtraData(shortcutDesc);
                    // 生成快捷方式图标
                    shortcutBitmap = ShortcutHelper.getInstance().createIconBitmap(activity, "链接", "#4680ff");
                } else {
                    // A business applet without an app id cannot get a stable shortcut id, so it
                    // shows a failure toast and adds nothing.
                    if (TextUtils.isEmpty(shortcutId)) {
                        ToastUtil.getInstance().showToast(R.string.qy_app_shortcut_add_fail_tips, ToastUtil.TOAST_TYPE.WARNING);
                        return true;
                    }
                    shortcutEntity.setShortcutId(shortcutId);
                    shortcutEntity.setShortcutName(shortcutName);
                    shortcutEntity.setExtraData(shortcutDesc);
                    // 生成快捷方式图标
                    shortcutBitmap = ShortcutHelper.getInstance().createIconBitmap(activity, shortcutIcon, iconColor);
                }

                // From API 25 the helper can check whether the shortcut is already pinned and warn
                // instead of adding it again. Older releases install through a broadcast without
                // that check. Both paths run the tip and the add on the UI thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    if (ShortcutHelper.getInstance().isShortcutPinned(shortcutEntity)) {
                        ToastUtil.getInstance().showToast(R.string.qy_app_shortcut_added_tips, ToastUtil.TOAST_TYPE.WARNING);
                    } else {
                        activity.runOnUiThread(() -> {
                            AddShortcutMenuItem.showShortcutTips(activity);
                            ShortcutHelper.getInstance().addShortcut(shortcutEntity, shortcutBitmap);
                        });
                    }
                } else {
                    activity.runOnUiThread(() -> {
                        AddShortcutMenuItem.showShortcutTips(activity);
                        ShortcutHelper.getInstance().installShortcutBroadcast(shortcutEntity, shortcutBitmap);
                    });
                }
                return true;
            }
            case "ABOUT": {
                final Intent intent = new Intent(activity, AboutAppletAppActivity.class);
                webBrowserParam.setUrl(appletUrl);
                // The IPC applet info is converted into an AppletInfo by a Gson round trip, which
                // copies fields whose names match. The activity must be a FragmentActivity for
                // RxResult to host the launch.
                webBrowserParam.setAppletInfo(GsonUtils.fromJson(GsonUtils.toJson(menuDialogParam.getAppletInfo()),AppletInfo.class));
                intent.putExtra("webBrowserParam", webBrowserParam);

                RxResult.in((FragmentActivity) activity)
                        .start(intent, null);
                return true;
            }
            case "SHAREWORKCIRCLE": {
                // A null or empty custom title becomes an empty string. The result callback is a
                // no-op.
                WorkWorldServiceUtil.navigateSharePostPage(activity, TextUtils.isEmpty(customTitle) ? "" : customTitle, currentUrl, "", "",  "" ,"", "", 0L,p -> {});
                return true;
            }
            case "TURN": {
                // A business applet is shared as an app card (type 13) built from its name,
                // enterprise, system and icon. A plain page is shared as a text message (type 1)
                // holding the URL and the custom title.
                if(appletInfo!=null){
                    AppUrlCardMessage msg = new AppUrlCardMessage();
                    msg.setAppName(appletInfo.getName());
                    msg.setEntName(appletInfo.getEntName());
                    msg.setSysName(appletInfo.getSysName());
                    msg.setSysIconName(appletInfo.getIconName());
                    msg.setSysIconColor(appletInfo.getIconColor());
                    msg.setContent(currentUrl);
                    msg.setNewRouteUrl(currentUrl);
                    // The card is converted to JSON before its extraInfo is set, so the extra info
                    // holds the card's other fields but not itself.
                    com.alibaba.fastjson.JSONObject contentJson = (com.alibaba.fastjson.JSONObject) JSON.toJSON(msg);
                    msg.setExtraInfo(contentJson);
                    ShareMsgEntity shareEntry = new ShareMsgEntity();
                    shareEntry.setmType(13);
                    shareEntry.setShareObject(msg);
                    shareEntry.setShareObjectContent(GsonUtils.toJson(msg));

                    ChatServiceUtil.navigateChatAddress(activity, shareEntry, null, true);
                }else {
                    ShareMsgEntity shareEntry = new ShareMsgEntity();
                    shareEntry.setmText(currentUrl);
                    shareEntry.setmTitle(customTitle);
                    shareEntry.setmType(1);

                    ChatServiceUtil.navigateChatAddress(activity, shareEntry, null, true);
                }
                break;
            }
        }
        return true;
    }

    /**
     * Returns false when the parameter is null.
     */
    public static boolean isBusinessH5Param(WebBrowserParam webBrowserParam){
        return webBrowserParam!=null&&webBrowserParam.isBusinessH5();
    }

    /**
     * Registers the default bridge plugin on the web view first, then creates the JS library bound
     * to the same view using the default script templates.
     */
    public static void registerJsPlugins(AYBridgeWebView webView){

        // 初始化Lego类库
        IBridgeWebViewKt.registerDefaultPlugin(webView, new ZendaFenDefaultPlugin());
        JSLib.create(
                new JSLib.JSLibConfig()
                        .setJSTemplates(JSLib.getDefaultJSTemplates())
                        .setWebView(webView)
        );

    }
}
