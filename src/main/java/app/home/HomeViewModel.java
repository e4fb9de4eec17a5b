/*
 * Drives the home screen's startup and background refreshes. init reads the cached user and
 * prepares the applet client and its cookies, then runs the notification prompt, intent routing,
 * app-config, AI-config and push-notice checks, and finally tags Sentry with the user. Network
 * results come back through callbacks into the Cache store, MMKV files, the watermark manager and
 * two LiveData fields that the screen observes. homeTabs and unreadNoticeCount are created lazily
 * by their getters, so those getters must run before loadHomeTabs or fetchUnreadNotice deliver
 * results. Failures of the app-config request are turned into Sentry messages by reportApiFailure.
 */
package app.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.altano.activity.MainActivity;
import com.altano.appresource.config.AiConfig;
import com.altano.appresource.config.AiNetService;
import com.altano.appresource.entity.HomeTabData;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.floatingview.FloatWindow;
import com.altano.appresource.proce.interfImpl.CallRemindServiceImpl;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.UpdateDialog;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.network.HttpResponse;
import com.altano.permission.PermissionXUtil;
import com.galveza.component_chat.config.SealAppContext;
import com.galveza.entity.WaterMarkInfo;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.appcenter.IParseAppConfigListener;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.export.router.IAppCenterJumpService;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.iot.R;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.utils.WaterMarkManager;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResultInfo;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.applet.menu.ShortcutHelper;
import app.applet.menu.CookieUtils;
import app.config.remote.StartupConfigRepo;
import app.config.remote.WatermarkRepo;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import app.common.util.base.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class HomeViewModel extends ViewModel {
    /**
     * Shared by all instances; posts the delayed notification dialog onto the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String TAG = HomeViewModel.class.getSimpleName();
    /**
     * Static, so the hourly throttle in checkOrgChange holds across ViewModel instances for the
     * life of the process; zero lets the first check run at once.
     */
    public static long lastCallCheckTime = 0;

    /**
     * Created only by getHomeTabs; loadHomeTabs posts null here both for a failure and for an
     * empty list.
     */
    public MutableLiveData<List<HomeTabData>> homeTabs;
    /**
     * Created only by getUnreadCount, which seeds it with 0.
     */
    public MutableLiveData<Integer> unreadNoticeCount;
    public User user;

    public void init(MainActivity activity) {
        // The user must be loaded first because syncUserToSentry at the end of init reads this
        // field; it stays null when nothing is cached.
        user = (User) Cache.get("CacheKey_USER");
        ZendaFenAppClient hybridAppClient = ZendaFenAppClient.INSTANCE;
        // Applet process warm-up and cookie injection happen before any of the requests below can
        // open an applet.
        hybridAppClient.getAppletApiManager().preLaunchAppletProcess();
        hybridAppClient.setApiCookies(CookieUtils.getCookiesString());
        hybridAppClient.setWebViewCookies(CookieUtils.getCookiesJson());

        requestNotificationPermission(activity);
        StartupConfigRepo.syncUploadLimit();

        // Routes the launching intent through the shortcut handler, then the scan request, then
        // the app-link extra; each reads the same activity intent.
        handleIntent(activity);

        // Passing true applies any cached config at once and still refreshes it from the network.
        loadAppConfig(true);

        loadAiConfig(activity);

        checkNotice(activity);

        syncUserToSentry();
    }

    /**
     * Copies the user and enterprise ids into Cache for other readers and attaches id, real name
     * and email to later Sentry events; does nothing when no user was cached.
     */
    public final void syncUserToSentry() {
        if (user != null) {
            Cache.put("CacheKey_USER_ID", user.getUserId());
            Cache.put("CacheKey_USER_ENT_ID", user.getEntId());
            io.sentry.protocol.User sentryUser = new io.sentry.protocol.User();
            sentryUser.setId(user.getUserId());
            sentryUser.setUsername(user.getRealName());
            sentryUser.setEmail(user.getEmail());
            Sentry.setUser(sentryUser);
        }
    }

    /**
     * Maps the exception code to a short label: 100 to empty data, 101 to data error, anything
     * else to a generic api error. It then sends the label to Sentry as JSON together with the
     * fixed app-center endpoint name; code 101, for example, yields apiStatus "api data
     * error,101".
     */
    public final void reportApiFailure(@NonNull ApiException e) {
        String msg = "api error,"+e.code;
        if (e.code == 100)
            msg = "api empty data,"+e.code;
        else if (e.code == 101)
            msg = "api data error,"+e.code;

        HashMap<String, String> map = new HashMap<>();
        map.put("apiName", "napi/appcenter/mobileList/new");
        map.put("apiStatus", msg);
        String content = JSON.toJSONString(map);
        Sentry.captureMessage("主页配置接口异常：" +content);

    }

    /*
     检查组织信息
     */
    public void checkOrgChange() {
        // Runs the org-change check only for a cached user whose per-user "can_user_call" flag is
        // set, and at most once an hour: 60 * 60 * 1000 = 3,600,000 ms must pass since
        // lastCallCheckTime. The timestamp moves only when the check actually runs.
        long currentTime = System.currentTimeMillis();
        if (user != null && Cache.get("can_user_call" + user.getUserId(), false) && currentTime - lastCallCheckTime > 60 * 60 * 1000) {
            CallRemindServiceImpl.checkOrgChangeCode(Cache.get("CacheKey_login_userid", ""), user.getUserId());
            lastCallCheckTime = currentTime;
        }
    }

    public final void handleIntent(MainActivity activity) {
        Intent intent = activity.getIntent();
        ShortcutHelper.getInstance().handleShortcutIntent(activity, intent);
        handleScanIntent(activity);
        handleAppLinkExtra(activity);
    }

    public final void handleScanIntent(MainActivity activity) {
        Intent intent = activity.getIntent();
        // The launch extra "toScan" opens the QR scanner; the result callback ignores whatever is
        // scanned.
        boolean toScan = intent.getBooleanExtra("toScan", false);
        if (toScan) {
            QRCodeServiceUtil.navigateQRCodeScanPage(activity, "", true, (RxResultInfo result) -> {

            });
        }
    }

    public final void handleAppLinkExtra(MainActivity activity) {
        // Expects a JSON string such as {"type":"appLink","url":...}. Other types are ignored, and
        // a parse error is printed and swallowed so launch continues.
        final String extra = activity.getIntent().getStringExtra("extraInfo");
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject extraJson = JSON.parseObject(extra);
                String type = extraJson.getString("type");
                if ("appLink".equals(type)) {
                    String url = extraJson.getString("url");
                    //解析url
                    IAppCenterJumpService jumpService = RouterServiceUtil.getAppCenterJumpService();
                    // When the jump service is absent the link is dropped.
                    if (jumpService != null)
                        jumpService.activityJump(url,"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void checkNotice(MainActivity activity) {
        // 检查推送消息点击
        if (SealAppContext.getInstance() != null) {
            // Delegates only once the chat context has been created.
            SealAppContext.getInstance().checkNotice(activity);
        }
    }

    public final void requestNotificationPermission(MainActivity activity) {
        // Does nothing before Android 8.0 (API 26). After that the prompt is skipped when the user
        // chose not to be reminded or notifications are already on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        boolean notPrompt = Cache.get("do_not_notice", false);
        if (notPrompt) return;

        boolean enabled = PermissionXUtil.areNotificationsEnabled(activity);
        if (enabled) return;

        // Shows the dialog 1.5 s later, and only if the activity is still usable by then.
        mainHandler.postDelayed(() -> {
            if (!ContextUtil.contextAvailable(activity)) return;
            AlertDialog alertdialog = new AlertDialog(activity);
            alertdialog.setMessage(AppResourceUtils.getResourceString(R.string.qy_resource_hint));
            alertdialog.setMessageExtra(AppResourceUtils.getResourceString(R.string.qy_app_check_no_notice_permission), 15f);
            alertdialog.getMessageView().setGravity(Gravity.CENTER);
            // Stores "do_not_notice", which makes every later call return early.
            alertdialog.setPositiveButton(AppResourceUtils.getResourceString(R.string.qy_resource_not_remind), view -> {
                Cache.put("do_not_notice", true);
                alertdialog.dismiss();
            });
            alertdialog.setNegativeButton(AppResourceUtils.getResourceString(R.string.qy_app_go_to_settings), view -> {
                // On API 33 and up notifications are a runtime permission, so the system request
                // is used; older versions open this app's notification settings screen instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PermissionXUtil.progress(activity, Manifest.permission.POST_NOTIFICATIONS)
                            .request((allGranted, grantedList, deniedList) -> {
                                // no-op
                            });
                } else {
                    // 定向到通知设置页面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getApplicationInfo().packageName);
                    activity.startActivity(intent);
                }

                alertdialog.dismiss();
            });
        }, 1500);
    }

    public void checkAppUpdate(Activity activity) {
        // Returns at once unless the launch intent carries a VersionInfo.
        VersionInfo versionInfo = activity.getIntent().getParcelableExtra("versionInfo");
        if (versionInfo == null) {
            return;
        }
        MMKV mmkv = MMKV.mmkvWithID("ApkUpdate");
        // "update_over_time" is read but not written here; it defaults to 0 when absent, so the
        // first check shows the dialog.
        long lastTimeStamp = mmkv.decodeLong("update_over_time", 0L);
        long nowTimeStamp = System.currentTimeMillis();
        /*
            6小时内不再弹出升级弹窗
         */
        if (nowTimeStamp - lastTimeStamp < 6 * 3600 * 1000) {
            // Within 6 hours (6 * 3600 * 1000 = 21,600,000 ms) of the stored time the dialog is
            // skipped, and "updatePrompt" is set as if it had been shown.
            mmkv.encode("updatePrompt", true);
            return;
        }
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.showDialog(versionInfo, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only the result string "true" from the dialog marks the prompt as handled.
                if (result.equals("true"))
                    mmkv.encode("updatePrompt", true);
            }
        });
    }

    public void updateFloatWindow() {
        // The icon shows how many floating pages are cached: sizes 1 to 4 map to float_1 through
        // float_4, and 5 or more to float_5. A present but empty list leaves the window as it is;
        // only a missing key hides it.
        if (Cache.contains("floatWeb")) {
            ArrayList floatWeb = Cache.get("floatWeb", new ArrayList());
            if (floatWeb != null && floatWeb.size() != 0) {
                int iconRes;
                if (floatWeb.size() == 1) {
                    iconRes = R.drawable.float_1;
                } else if (floatWeb.size() == 2) {
                    iconRes = R.drawable.float_2;
                } else if (floatWeb.size() == 3) {
                    iconRes = R.drawable.float_3;
                } else if (floatWeb.size() == 4) {
                    iconRes = R.drawable.float_4;
                } else {
                    iconRes = R.drawable.float_5;
                }

                ImageView imageView = FloatWindow.get().getView().findViewById(R.id.item_icon);
                imageView.setImageResource(iconRes);
                FloatWindow.get().show();
            }
        } else {
            FloatWindow.get().hide();
        }
    }

    public LiveData<List<HomeTabData>> getHomeTabs() {
        // Created lazily so that loadHomeTabs has a target once the screen observes the tabs.
        if (homeTabs == null) {
            homeTabs = new MutableLiveData<>();
        }
        return homeTabs;
    }

    public final void applyWaterMark(String json) {
        // Resets before parsing, so an empty or rejected response leaves no watermark and no
        // whitelist from an earlier config.
        WaterMarkManager.getInstance().resetWaterMarkInfo();
        WaterMarkManager.getInstance().resetWaterMarkWhiteList();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject resultJson = JSON.parseObject(json);
            // Both "status" and "code" must be 200; "result" holds the config as a nested JSON
            // string and is parsed a second time.
            if (resultJson != null && resultJson.getIntValue("status") == 200 && resultJson.getIntValue("code") == 200) {
                JSONObject config = JSON.parseObject(resultJson.getString("result"));
                if (config != null) {
                    int fontSize = config.getIntValue("fontSize");
                    boolean translucent = config.getBooleanValue("translucent");
                    String color = config.getString("color");
                    // When translucent, an alpha byte 0x33 is inserted after the '#': "#FF0000"
                    // becomes "#33FF0000", about 20% opacity as read by Color.parseColor.
                    if (!TextUtils.isEmpty(color) && translucent) {
                        // 加上 0x33 透明度
                        color = color.replace("#", "#33");
                    }
                    // Format "1" draws the text tilted at -45 degrees; any other value keeps it
                    // horizontal.
                    int degrees = "1".equals(config.getString("format")) ? -45 : 0;
                    boolean enabled = config.getBooleanValue("status");
                    String words = config.getString("words");
                    int width = config.getIntValue("width");
                    int height = config.getIntValue("height");
                    // Range codes add whitelist entries: "5" the app center package, "2" the
                    // portal package, and "1" the chat package plus its image viewer page.
                    List<String> range = JSON.parseArray(config.getString("range"), String.class);
                    if (range != null) {
                        if (range.contains("5")) {
                            WaterMarkManager.getInstance().addWaterMarkWhiteRange("com.galveza.appcenter");
                        }
                        if (range.contains("2")) {
                            WaterMarkManager.getInstance().addWaterMarkWhiteRange("com.galveza.qy_portal");
                        }
                        if (range.contains("1")) {
                            WaterMarkManager.getInstance().addWaterMarkWhiteRange("com.galveza.component_chat");
                            WaterMarkManager.getInstance().addSpecialWaterMarkWhitePage("ImageViewerActivity");
                        }
                    }
                    // Text parts are appended in a fixed order whatever order the codes arrive in:
                    // real name, login id, today's date as yyyy/MM/dd, then the custom words. Each
                    // of the first three is followed by a space, so codes ["1","4"] with name N
                    // and words W give "N W". With no codes the custom words alone are used.
                    List<String> wordTypes = JSON.parseArray(config.getString("wrodsType"), String.class);
                    StringBuilder text = new StringBuilder();
                    if (wordTypes != null && !wordTypes.isEmpty()) {
                        User cachedUser = (User) Cache.get("CacheKey_USER");
                        if (wordTypes.contains("4") && cachedUser != null && !TextUtils.isEmpty(cachedUser.getRealName())) {
                            text.append(cachedUser.getRealName());
                            text.append(" ");
                        }
                        if (wordTypes.contains("2") && cachedUser != null && !TextUtils.isEmpty(cachedUser.getLoginId())) {
                            text.append(cachedUser.getLoginId());
                            text.append(" ");
                        }
                        if (wordTypes.contains("3")) {
                            text.append(TimeUtils.millis2String(TimeUtils.getNowMills(), "yyyy/MM/dd"));
                            text.append(" ");
                        }
                        if (wordTypes.contains("1") && !TextUtils.isEmpty(words)) {
                            text.append(words);
                        }
                    } else if (!TextUtils.isEmpty(words)) {
                        text.append(words);
                    }
                    // Zero means unset: fontSize 0 becomes 14 dp, and width or height 0 becomes
                    // 100. The trailing space left by the text parts is trimmed.
                    WaterMarkInfo info = WaterMarkInfo.create().setStatus(enabled).setDegrees(degrees)
                            .setTextColor(Color.parseColor(color))
                            .setTextSize(fontSize == 0 ? ConvertUtils.dp2px(14.0F) : ConvertUtils.dp2px(fontSize))
                            .setWidth(width == 0 ? 100 : width).setHeight(height == 0 ? 100 : height)
                            .setWaterMarkText(text.toString().trim()).generate();
                    WaterMarkManager.getInstance().setWaterMarkInfo(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchWaterMark() {
        // Requests the watermark config and passes on the raw response; applyWaterMark itself
        // handles empty or non-200 bodies.
        WatermarkRepo.loadWatermark(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Logger.i("TAG", "watermark result: " + result);
                applyWaterMark(result);
            }
        });
    }

    public LiveData<Integer> getUnreadCount() {
        if (unreadNoticeCount == null) {
            unreadNoticeCount = new MutableLiveData<>();
            // Seeded with 0 so observers see a count before the first fetch.
            unreadNoticeCount.setValue(0);
        }
        return unreadNoticeCount;
    }

    public void fetchUnreadNotice() {
        // Failures are ignored, leaving the previous count in place.
        WorkWorldServiceImpl.getUnreadNoticeCount(1, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = JSON.parseObject(result);
                    // getInteger returns a boxed value; a missing field fails while unboxing and
                    // is caught below, which also leaves the count unchanged.
                    int status = resultJson.getInteger("status");
                    int code = resultJson.getInteger("code");
                    if (status == 200 && code == 200) {
                        int unreadNum = resultJson.getInteger("result");
                        // Requires getUnreadCount to have run first, since only it creates this
                        // LiveData.
                        unreadNoticeCount.setValue(unreadNum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载应用配置数据
     */
    public void loadAppConfig(boolean useCache) {
        if (useCache) {
            //从缓存中读取
            MMKV mmkv = MMKV.mmkvWithID("AppConfig");
            // Cached JSON from the last successful parse is applied immediately, so the home
            // screen has a config before the network answers.
            String cacheResult = mmkv.decodeString("AppConfigData", "");
            if (!TextUtils.isEmpty(cacheResult) && AppCenterServiceUtil.getAppConfigManagerService() != null) {
                AppCenterServiceUtil.getAppConfigManagerService().setAppConfig(cacheResult, null);
            }
            //远程加载
            fetchAppConfig();

        } else {
            fetchAppConfig();
        }
    }

    public final void fetchAppConfig() {
        // Skips the request entirely when the app-center service is not available.
        if (AppCenterServiceUtil.getAppConfigManagerService() == null)
            return;
        AppCenterServiceUtil.getAppConfigManagerService().getAllAppConfigData().subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppCenterServiceUtil.getAppConfigManagerService().setAppConfig(result, new IParseAppConfigListener() {
                    @Override
                    public void onSuccess() {
                        //刷新成功后保存本地
                        MMKV mmkv = MMKV.mmkvWithID("AppConfig");
                        // Saved only after the new config parsed, so the cache always holds the
                        // last config that parsed. A parse failure keeps the old cache and is
                        // reported instead.
                        mmkv.encode("AppConfigData", result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        reportApiFailure(new ApiException(code, msg));
                    }
                });

            }

            @Override
            public void onFail(ApiException e) {
                reportApiFailure(e);
            }
        });
    }

    public void loadHomeTabs(MainActivity activity) {
        // The progress indicator is hidden on both callbacks.
        activity.showProgress(false);
        StartupConfigRepo.loadHomeTabs((String) Cache.get("CacheKey_USER_ENT_ID"), new AyResponseCallback<List<HomeTabData>>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                activity.hideProgress();
                // Null is posted for a failure and for an empty list alike, so observers deal with
                // a single no-tabs case.
                homeTabs.setValue(null);
            }

            @Override
            public void onSuccess(List<HomeTabData> result) {
                super.onSuccess(result);
                activity.hideProgress();
                if (result == null || result.isEmpty()) {
                    homeTabs.setValue(null);
                    return;
                }
                homeTabs.setValue(result);
            }
        });
    }

    public final void loadAiConfig(MainActivity activity) {
        // The request runs on the IO scheduler and the result is delivered on the main thread. The
        // enterprise id is read from Cache, where syncUserToSentry writes it.
        RetrofitManager.create(AiNetService.class).getAiConfig((String) Cache.get("CacheKey_USER_ENT_ID"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponse<AiConfig>(activity) {
                    @Override
                    public void onNextHandler(AiConfig response) {
                        super.onNextHandler(response);
                        // Each flag is cached only when present, so a missing field keeps the
                        // previously stored value.
                        if (response.getNeedCrossSpaceGroup() != null) {
                            Cache.put("needCrossSpaceGroup", response.getNeedCrossSpaceGroup());
                        }
                        if (response.getNeedOrgGroup() != null) {
                            Cache.put("needOrgGroup", response.getNeedOrgGroup());
                        }
                    }
                });
    }
}
