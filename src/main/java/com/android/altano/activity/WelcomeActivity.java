/*
 * Runs the app's splash screen. onCreate either leaves early, when another launch is already in
 * the task or main setup has already run, or shows the welcome images and then puts startup behind
 * an environment check. If the check passes, a startup-config request leads to
 * startLaunchSequence. That starts an offline-asset fetch and, one second later, moves on to a
 * permission screen, a banner screen, a forced-upgrade screen or LaunchRouter. State is shared
 * through Cache, MMKV stores and static flags such as AppFlags.skipEnvironmentCheck.
 */
package com.android.altano.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.altano.R;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.StatusBarParams;
import com.altano.appresource.apkversion.ApkVersionServiceImpl;
import com.altano.appresource.entity.VersionInfo;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.DarkModeUtils;
import com.altano.appresource.util.FlavorUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.QYConfigUtils;
import com.altano.base.utils.ResUtil;
import com.altano.base.utils.SystemUtil;
import com.galveza.hybrid.offline.OfflineWebManager;
import com.galveza.hybrid.offline.info.OfflineResourceInfo;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.webview.AppFlags;
import app.net.AppLog;
import app.config.remote.StartupConfigRepo;
import app.config.remote.AppAssetsRepo;
import app.applet.menu.LaunchRouter;
import app.applet.menu.AppInitializer;
import app.security.env.EnvironmentChecker;
import com.bumptech.glide.Glide;

public class WelcomeActivity extends BaseActivity2 {
    /**
     * Read once when the class loads, so config changes made later in the same process are not
     * seen here.
     */
    public static final boolean bannerEnabled = QYConfigUtils.needBanner();
    public AppCompatImageView bottomTipsImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logValue("welcome", "onCreate");
        // Return before setContentView so that, once shouldSkipLaunch has finished or routed, no
        // layout is inflated and init never runs.
        if (shouldSkipLaunch()) {
            return;
        }
        setContentView(R.layout.activity_welcome);
        init();
    }

    public void init() {
        // 初始化状态栏参数
        StatusBarParams.init(this);
        ImageView iv_welcome = findViewById(R.id.fb_welcome);
        ImageView fb_center = findViewById(R.id.fb_center);
        ImageView fb_tjqse = findViewById(R.id.fb_icon_tjqhse);
        bottomTipsImage = findViewById(R.id.iv_bottom_tips);

        // Each flavor picks its own bottom tips image; Galveza hides it whenever the environment
        // check is turned off.
        if (FlavorUtil.isGalveza()) {
            if (AppFlags.skipEnvironmentCheck){
                bottomTipsImage.setVisibility(View.GONE);
            } else {
                bottomTipsImage.setVisibility(View.VISIBLE);
                bottomTipsImage.setImageResource(R.drawable.ipv6_galveza);
            }

        } else if (FlavorUtil.isSafety()) {
            bottomTipsImage.setVisibility(View.VISIBLE);
            bottomTipsImage.setImageResource(R.drawable.ipv6_safety);
            ImageViewCompat.setImageTintList(bottomTipsImage, ContextCompat.getColorStateList(this, R.color.white));
        } else {
            bottomTipsImage.setVisibility(View.GONE);
        }

        String welcomeLogo = Cache.get("welcome_logo_key", "");
        if (TextUtils.isEmpty(welcomeLogo) || !welcomeLogo.startsWith("http")) {
            welcomeLogo = QYConfigUtils.getImage("welcome_icon");

            // 适配暗黑模式
            if (FlavorUtil.isGalveza() && DarkModeUtils.isDarkMode(this)){
                // The dark-mode logo replaces the configured one only for Galveza and only when no
                // http logo was cached.
                welcomeLogo = "asset:///image/welcome_icon_dark.webp";
            }

            if (!TextUtils.isEmpty(welcomeLogo) && welcomeLogo.startsWith("asset:///")) {
                welcomeLogo = welcomeLogo.replace("asset:///", "file:///android_asset/");
            }
            // The TJQSE flavor draws the fallback logo into its own view; every other case uses
            // fb_center.
            if (FlavorUtil.isTJQSE()) {
                fb_tjqse.setVisibility(View.VISIBLE);
                Glide.with(this).load(welcomeLogo).dontAnimate().into(fb_tjqse);
            } else {
                fb_center.setVisibility(View.VISIBLE);
                Glide.with(this).load(welcomeLogo).dontAnimate().into(fb_center);
            }
        } else {
            fb_center.setVisibility(View.VISIBLE);
            Glide.with(this).load(welcomeLogo).dontAnimate().into(fb_center);
        }

        String imageUrl = Cache.get("welcome_bg_key", "");
        if (TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
            imageUrl = QYConfigUtils.getImage("welcome");
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("asset:///")) {
                imageUrl = imageUrl.replace("asset:///", "file:///android_asset/");
            }
            // 全屏展示，并且图片不需要居中
            iv_welcome.setScaleType(ImageView.ScaleType.FIT_XY);
            if (imageUrl.startsWith("res://")) {
                iv_welcome.setImageResource(ResUtil.getDrawableId(this, imageUrl.replace("res://", "")));
            } else {
                Glide.with(this).load(imageUrl).into(iv_welcome);
            }
        } else {
            // 全屏展示，并且图片不需要居中
            iv_welcome.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).load(imageUrl).into(iv_welcome);
        }
        // Runs after bottomTipsImage is found and StatusBarParams is set up, since it needs both.
        adjustBottomTipsMargin();
        // On false, a dialog that cannot be cancelled has been built, so checkVerifyConfig never
        // runs and the splash stays until its button finishes the activity.
        if (checkEnvironment()) {
            // 先检查验证配置信息
            checkVerifyConfig();
        }
    }

    /**
     * 适配虚拟键盘
     */
    public final void adjustBottomTipsMargin() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // 屏幕真实高度减去可用高度和状态栏高度，即虚拟按键高度
        int virtualBarHeight = size.y - metrics.heightPixels - StatusBarParams.statusBarHeight;
        if (virtualBarHeight > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomTipsImage.getLayoutParams();
            // Adds to the margin from the layout rather than replacing it.
            layoutParams.bottomMargin += virtualBarHeight;
            bottomTipsImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * 检测验证配置
     */
    public final void checkVerifyConfig() {
        // Both outcomes go on to startLaunchSequence. On failure, defaults for enableVerify and
        // verifyType are stored first, so later readers still find defined values.
        StartupConfigRepo.loadStartupConfig(new AyResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                super.onSuccess(o);
                startLaunchSequence();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                Cache.put("enableVerify", false);
                Cache.put("verifyType", "char");
                startLaunchSequence();
            }
        });
    }

    /**
     * Every route ends here. A null versionInfo means the launch goes ahead with no update info
     * attached.
     */
    public final synchronized void routeLaunch(VersionInfo versionInfo) {
        LaunchRouter.routeIntent(this, getIntent(), versionInfo, true);
    }

    private void routeAfterSplash() {
        // If the application cannot be initialized yet, the user goes to GetPermissionActivity and
        // the splash closes.
        if (!AppInitializer.initialize(this.getApplicationContext())) {
            startActivity(new Intent(this, GetPermissionActivity.class));
            finish();
            return;
        }

        // The banner needs three things: the Galveza flavor, the static config flag, and an
        // app-config key that defaults to true.
        if (FlavorUtil.isGalveza() && bannerEnabled) {
            if (Cache.getAppConfig().decodeBool("banner_key_2018_6", true)) {
                openBannerActivity();
                return;
            }
        }
        checkVersionAndRoute();
    }

    public final boolean shouldSkipLaunch() {
        // If this activity is not the task root and was started by a launcher MAIN intent, the
        // task is already running, so the activity closes instead of showing a second splash.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }

        // Once main setup has run, the splash and all checks are skipped and routing happens
        // straight away without version info.
        if (AppManager.isMainInit()) {
            routeWithoutVersion();
            return true;
        }

        return false;
    }

    public final boolean checkEnvironment() {
        if (AppFlags.skipEnvironmentCheck) {
            return true;
        }
        // All three detections run before any branch. Only the first match, in the order Xposed,
        // virtual, root, builds a dialog.
        boolean inXposed = EnvironmentChecker.isXposedDetected();
        boolean inVirtual = EnvironmentChecker.isVirtualApp(ContextUtil.getCurrentProcessName(), null);
        boolean inRoot = EnvironmentChecker.isRooted();

        if (inXposed) {
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_app_dialog_remind));
            alertDialog.setTipTextGravity(Gravity.CENTER);
            alertDialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_app_dialog_check_xposed_msg));
            alertDialog.setCannotCancel();
            alertDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), v -> onXposedExit(v));
            return false;
        } else if (inVirtual) {
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_app_dialog_remind));
            alertDialog.setTipTextGravity(Gravity.CENTER);
            alertDialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_app_dialog_check_virtual_msg));
            alertDialog.setCannotCancel();
            alertDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), v -> onVirtualExit(v));
            return false;
        } else if (inRoot) {
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_app_dialog_remind));
            alertDialog.setTipTextGravity(Gravity.CENTER);
            alertDialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_app_dialog_check_root_msg));
            alertDialog.setCannotCancel();
            alertDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), v -> onRootExit(v));
            return false;
        }
        return true;
    }

    /**
     * All three exit handlers just finish the activity.
     */
    private void onXposedExit(View v) {
        finish();
    }

    private void onVirtualExit(View v) {
        finish();
    }

    private void onRootExit(View v) {
        finish();
    }

    public final void startLaunchSequence() {
        // The asset fetch is not waited on. Routing happens after a fixed 1000 ms on the main
        // looper whether or not it has finished.
        loadOfflineResources();
        new Handler(Looper.getMainLooper()).postDelayed(() -> routeAfterSplash(), 1000);
    }

    public final void openBannerActivity() {
        Intent intent = new Intent();
        intent.setClass(this, StartBannerActivity.class);
        startActivity(intent);
        // The transition override comes right after startActivity and before finish.
        overridePendingTransition(R.anim.alpha_in2, R.anim.qy_view_alpha_in);
        finish();
    }

    public final void loadOfflineResources() {
        AppAssetsRepo.loadAppAssets(new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                reportApiError(e);
            }

            @Override
            public void onSuccess(String offlineInfoResult) {
                // An empty body is reported as code 100.
                if (TextUtils.isEmpty(offlineInfoResult)) {
                    reportApiError(new ApiException(100, AppResourceUtils.getResourceString(WelcomeActivity.this, R.string.qy_app_api_empty_data)));
                } else {
                    // Starts as an empty list, so a parse exception or a non-200 status falls
                    // through to the code 101 report in finally.
                    List<OfflineResourceInfo> offlineInfoList = new ArrayList<>();
                    try {
                        JSONObject jsonObject = JSON.parseObject(offlineInfoResult);
                        if (jsonObject != null && jsonObject.getIntValue("status") == 200) {
                            String builds = jsonObject.getString("data");
                            offlineInfoList = JSON.parseArray(builds, OfflineResourceInfo.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // A null list from parseArray or an empty list is also reported as 101.
                        // Otherwise each entry is passed on to OfflineWebManager.
                        if (offlineInfoList != null && !offlineInfoList.isEmpty()) {
                            for (OfflineResourceInfo offlineResourceInfo : offlineInfoList) {
                                OfflineWebManager.getInstance().checkPackage(offlineResourceInfo);
                            }
                        } else {
                            reportApiError(new ApiException(101, AppResourceUtils.getResourceString(WelcomeActivity.this, R.string.qy_resource_api_data_format_error)));
                        }
                    }
                }
            }
        });
    }

    public final void reportApiError(@NonNull ApiException apiException) {
        // Code 100 becomes "api empty data,100" and 101 becomes "api data error,101". Any other
        // code keeps "api error," plus the code, e.g. "api error,500".
        String msg = "api error," + apiException.code;
        if (apiException.code == 100) {
            msg = "api empty data," + apiException.code;
        } else if (apiException.code == 101) {
            msg = "api data error," + apiException.code;
        }
        Map<String, String> errorStatus = new HashMap<>();
        errorStatus.put("apiName", "napi/m/thirdParty/appAssets");
        errorStatus.put("apiStatus", msg);
        // Sent to Sentry as a JSON map naming the assets endpoint and the status text.
        Sentry.captureMessage("资源接口异常：" + JSON.toJSONString(errorStatus));
    }

    public final void checkVersionAndRoute() {
        ApkVersionServiceImpl.versionCheck(SystemUtil.getAppVersionCode(this))
                .subscribe(new AyResponseCallback<Object[]>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        skipUpdatePrompt();
                    }

                    @Override
                    public void onSuccess(Object[] objects) {
                        // The activity may have closed while the request was running. In that case
                        // nothing is routed.
                        if (!ContextUtil.activityAvaliable(WelcomeActivity.this)) {
                            return;
                        }
                        // objects[0] is the update flag. objects[1] is read as a VersionInfo only
                        // when that flag is true.
                        Boolean hasNewVersion = (Boolean) objects[0];
                        if (hasNewVersion) {
                            VersionInfo versionInfo = (VersionInfo) objects[1];
                            handleVersionInfo(versionInfo);
                        } else {
                            skipUpdatePrompt();
                        }
                    }
                });
    }

    public final void handleVersionInfo(VersionInfo versionInfo) {
        // A forced update opens AppForcedUpgradeActivity with the info under "version_info" and
        // closes the splash. Any other update is passed along to the router.
        if (versionInfo.isForceUpdate()) {
            Intent intent = new Intent(this, AppForcedUpgradeActivity.class);
            intent.putExtra("version_info", versionInfo);
            startActivity(intent);
            finish();
        } else {
            // 非强制更新，带上版本信息继续路由
            routeLaunch(versionInfo);
        }
    }

    public final void skipUpdatePrompt() {
        // Writes updatePrompt=false to the "ApkUpdate" store before routing. This path runs both
        // when the check fails and when no new version exists.
        MMKV mmkv = MMKV.mmkvWithID("ApkUpdate");
        mmkv.encode("updatePrompt", false);
        routeWithoutVersion();
    }

    public final void routeWithoutVersion() {
        routeLaunch(null);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Returning null gives the splash no title bar config.
        return null;
    }
}
