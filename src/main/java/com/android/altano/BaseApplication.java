/*
 * Application class that initializes global libraries at process start and picks the work by
 * process. attachBaseContext wraps the base context in the saved language, then installs MultiDex
 * before onCreate runs. onCreate stores the instance in the static application field and runs a
 * fixed sequence of init methods; some run only in the main process, and the sequence ends with a
 * startup task list that depends on whether the process is the main one or the ZendaFen app
 * process. All init methods read the static field, so it must be set before any of them run;
 * getResources and onConfigurationChanged check it for null because they can run before onCreate.
 */
package com.android.altano;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.android.altano.startup.ARouterStartup;
import com.android.ayplatform.startup.ZendaFenSdkStartup;
import com.android.ayplatform.startup.CacheStartup;
import com.android.ayplatform.startup.CrashStartup;
import com.android.ayplatform.startup.DialogXStartup;
import com.android.altano.startup.DoraemonKitStartup;
import com.android.altano.startup.EmojiStartup;
import com.android.altano.startup.FloatViewStartup;
import com.android.altano.startup.FlowDBStartup;
import com.android.altano.startup.FontIconStartup;
import com.android.altano.startup.MapStartup;
import com.android.altano.startup.MatchUrlStartup;
import com.android.altano.startup.NetworkStartup;
import com.android.altano.startup.PortalComponentManagerStartup;
import com.android.altano.startup.PrintStartUp;
import com.android.altano.startup.RongCloudStartup;
import com.android.altano.startup.TNNStartup;
import com.android.altano.startup.TencentSonicStartup;
import com.android.altano.startup.ThemeStartup;
import com.android.altano.startup.XunFeiStartup;
import com.altano.appresource.AppManager;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.resume.ResumeManager;
import com.altano.appresource.util.AppGlobalUtils;
import com.altano.appresource.util.AppMonitor;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionInterceptor;
import com.google.mlkit.common.MlKit;
import com.hjq.permissions.XXPermissions;
import com.galveza.component.logcat.LogcatManager;
import com.galveza.component.logcat.LogcatService;
import com.galveza.export.ayprivate.AppStoreReviewUtil;
import com.galveza.hybrid.offline.OfflineParams;
import com.galveza.hybrid.offline.OfflineWebManager;
import com.galveza.hybrid.offline.matcher.DefaultMatcher;
import com.galveza.sdk.zendafen.ZendaFenApplication;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient;
import com.galveza.sdk.zendafen.util.ProcessUtil;
import com.galveza.utils.WaterMarkManager;
import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.StartupConfig;

import glog.android.Glog;

import me.weishu.reflection.Reflection;

import app.resource.fragment.callback.AppGlobalCallbackImpl;
import app.net.PasswordRuleResumeListener;
import app.net.SecurityCheckListener;
import app.applet.menu.AppInitializer;
import app.applet.menu.AppletMenuUtils;
import app.applet.menu.CommonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.hjq.language.MultiLanguages;
import com.orhanobut.hawk.Hawk;

import dev.b3nedikt.restring.Restring;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends ZendaFenApplication {

  /**
   * Static process-wide reference assigned at the start of onCreate; null until then.
   */
  public static Application application;
  /***
   * 初始化应用管理器
   */
  public final void initAppManager() {
    AppManager.init(application);
  }

  /**
   * 程序前后台监听
   */
  public final void initAppMonitor() {
    AppMonitor.get().initialize(application);
    // The callback below runs on every foreground transition, not only the first, so
    // AppInitializer.initialize and the chat connect event repeat each time the app returns to the
    // foreground.
    AppMonitor.get().register(new AppMonitor.Callback() {
      @Override
      public void onAppForeground() {
        AppInitializer.initialize(application);
        // 通知聊天连接
        ChatActionEvent action = new ChatActionEvent(
            application,
            ChatActionEvent.CHAT_ACTION_CONNECT,
            null
        );
        // Posted on the default EventBus, so any subscriber for ChatActionEvent, such as the chat
        // connection, gets the CHAT_ACTION_CONNECT request.
        EventBus.getDefault().post(action);
      }

      @Override
      public void onAppBackground() {
      }

      @Override
      public void onAppUIDestroyed() {
        if (application == null) {
          return;
        }
        // When the app UI is destroyed, the LogcatService started elsewhere is stopped so it does
        // not outlive the UI.
        Intent intent = new Intent(application, LogcatService.class);
        application.stopService(intent);
      }
    });

    // 水印页面的显示与隐藏
    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(
          @NonNull Activity activity,
          @Nullable Bundle savedInstanceState
      ) {
      }

      @Override
      public void onActivityStarted(@NonNull Activity activity) {

      }

      // Only pages that checkSpecialWaterMarkWhitePage accepts get the watermark; every other
      // activity returns early.
      @Override
      public void onActivityResumed(@NonNull Activity activity) {
        if (!WaterMarkManager.getInstance().checkSpecialWaterMarkWhitePage(activity)) {
          return;
        }
        WaterMarkManager.getInstance().showWaterMark(activity);
      }

      @Override
      public void onActivityPaused(@NonNull Activity activity) {

      }

      @Override
      public void onActivityStopped(@NonNull Activity activity) {

      }

      @Override
      public void onActivitySaveInstanceState(
          @NonNull Activity activity,
          @NonNull Bundle outState
      ) {

      }

      @Override
      public void onActivityDestroyed(@NonNull Activity activity) {

        // The same check as in onActivityResumed, so hideWaterMark runs only for the pages that
        // could have shown it.
        if (!WaterMarkManager.getInstance().checkSpecialWaterMarkWhitePage(activity)) {
          return;
        }
        WaterMarkManager.getInstance().hideWaterMark(activity);
      }
    });
  }

  /***
   * 用于审核app 版号
   */
  public final void initStoreReview() {
    AppStoreReviewUtil.init(1750921432021L);
  }

  /***
   * 初始化文件工具
   */
  public final void initFileUtil() {
    FileUtil.init(application, "galveza");
  }

  /**
   * 初始化日志系统
   */
  public final void initLogcat() {
    // Turns on the LogUtils log header, silences Glog's own internal logging, and binds
    // LogcatManager to the application.
    LogUtils.getConfig().setLogHeadSwitch(true);
    Glog.initialize(Glog.InternalLogLevel.InternalLogLevelNone);
    LogcatManager.with(application);
  }

  /***
   * 初始化 Ml Kit 机器学习套件
   */
  public final void initMlKit() {
    MlKit.initialize(application);
  }

  /***
   * 各种类库注册
   */
  public final void initCoreLibraries() {
    // Hawk must be built before any Hawk read or write; this runs in every process, ahead of
    // initStartup.
    Hawk.init(application).build();
    // Restring is initialized before ViewPump gets the RewordInterceptor, so replaced strings are
    // applied when views inflate; getResources also wraps through Restring.
    Restring.init(application);
    dev.b3nedikt.viewpump.ViewPump.init(dev.b3nedikt.reword.RewordInterceptor.INSTANCE);
    MultiLanguages.init(application);
    com.facebook.drawee.backends.pipeline.Fresco.initialize(application);
  }

  public final void initOfflineWeb() {
    OfflineWebManager.getInstance()
            .init(new OfflineParams()
                            .isDebug(false)
                            .matcher(new DefaultMatcher()));
    // startInitTask runs after init so the task uses the params just set: no debug mode and the
    // DefaultMatcher.
    OfflineWebManager.getInstance().startInitTask();
  }

  public final void initResumeManager() {
    // Maps the keys "default" and "force_modify_password" to listener classes; ResumeManager looks
    // up the class by key, so the key strings must match what callers pass.
    ResumeManager.getInstance().put("default", SecurityCheckListener.class);
    ResumeManager.getInstance().put("force_modify_password", PasswordRuleResumeListener.class);
  }

  public final void initAppResGlobalCallback() {
    // lib callback
    AppGlobalUtils.setAppGlobalCallback(new AppGlobalCallbackImpl());
  }

  public final void initStartup() {

    // When ProcessUtils.isMainProcess() is true the full startup list runs. Otherwise, in the hybrid app process, a
    // reduced list runs. Any other process runs none.
    if (ProcessUtils.isMainProcess()) {
      // Only the main process sets an await timeout, 15000 ms (15 s), which limits how long
      // await() below can block; the hybrid-process config keeps the library default.
      StartupConfig config = new StartupConfig.Builder()
              .setLoggerLevel(com.rousetime.android_startup.model.LoggerLevel.NONE)
              .setAwaitTimeout(15000)
              .build();

      StartupManager manager = new StartupManager.Builder()
              .setConfig(config)
              .addStartup(new CacheStartup())
              .addStartup(new ThemeStartup())
              .addStartup(new CrashStartup())
              .addStartup(new ARouterStartup())
              .addStartup(new NetworkStartup())
              .addStartup(new TencentSonicStartup())
              .addStartup(new XunFeiStartup())
              .addStartup(new FlowDBStartup())
              .addStartup(new RongCloudStartup())
              .addStartup(new PortalComponentManagerStartup())
              .addStartup(new FontIconStartup())
              .addStartup(new MatchUrlStartup())
              .addStartup(new DoraemonKitStartup())
              .addStartup(new PrintStartUp())
              .addStartup(new EmojiStartup())
              .addStartup(new TNNStartup())
              .addStartup(new FloatViewStartup())
              .addStartup(new ZendaFenSdkStartup())
              .addStartup(new DialogXStartup())
              .addStartup(new MapStartup())
              .build(application);
      // start() launches the startups, then await() blocks onCreate until the awaited ones finish
      // or the timeout passes, so later code in the process can rely on them.
      manager.start();
      manager.await();

    } else if (ZendaFenAppProcessClient.INSTANCE.isZendaFenAppProcess(application)) {
      StartupConfig config = new StartupConfig.Builder()
              .setLoggerLevel(com.rousetime.android_startup.model.LoggerLevel.NONE)
              .build();

      // This list is a subset of the one above: Cache, Theme, Crash, ARouter, Network, FlowDB,
      // ZendaFenSdk, DialogX and Map.
      StartupManager manager = new StartupManager.Builder()
              .setConfig(config)
              .addStartup(new CacheStartup())
              .addStartup(new ThemeStartup())
              .addStartup(new CrashStartup())
              .addStartup(new ARouterStartup())
              .addStartup(new NetworkStartup())
              .addStartup(new FlowDBStartup())
              .addStartup(new ZendaFenSdkStartup())
              .addStartup(new DialogXStartup())
              .addStartup(new MapStartup())
              .build(application);
      // Same start-then-await pattern as the main process, with the shorter list.
      manager.start();
      manager.await();
    }

  }

  /***
   * 初始化吐司
   */
  public final void initToast() {
    // The first getInstance call with the application binds the toast helper to the application
    // context; later calls elsewhere pass no context.
    ToastUtil.getInstance(application);
  }

  /***
   * 初始化 权限框架
   */
  public final void initPermissions() {
    // Turns off XXPermissions' check mode and installs a global interceptor, so every permission
    // request in the app goes through PermissionInterceptor.
    XXPermissions.setCheckMode(false);
    XXPermissions.setInterceptor(PermissionInterceptor.build());
  }

  /**
   * Order matters here: application is assigned before any init method because they all pass the
   * static field, and initStartup runs last so its startups find Hawk, Restring, toast and file
   * helpers already set up. Logcat, store review, AppMonitor, resume listeners and the global
   * callback run only in the main process, while core libraries, toast, file, offline web, ML Kit
   * and startup run in every process that reaches onCreate.
   */
  @Override
  public void onCreate() {
    // 先 调用父类方法
    super.onCreate();

    // 全局变量
    application = this;

    // 1.应用管理器
    initAppManager();

    // 2.初始化全局权限框架
    initPermissions();

    // 3.
    AppletMenuUtils.initWebViewProcessSuffix(application);

    // Steps 4 to 9 run only when ProcessUtils.isMainProcess() is true. Steps 10 to 15 run in every process that reaches
    // onCreate.
    if (ProcessUtils.isMainProcess()) {
      // 4. 初始化日志
      initLogcat();
      // 5.
      CommonUtils.registerAppOpsCallback(application);
      // 6.初始化app 审核
      initStoreReview();
      // 7.初始化程序监听
      initAppMonitor();
      // 8.resume 管理器初始化
      initResumeManager();
      // 9.app 全局回调
      initAppResGlobalCallback();
    }

    // 10.各种类库注册
    initCoreLibraries();
    // 11.吐丝初始化
    initToast();
    // 12.初始化文件框架
    initFileUtil();
    // 13.初始化离线网页
    initOfflineWeb();
    // 14.初始化MlKit
    initMlKit();
    // 15.延迟初始化
    initStartup();
  }

  @Override
  public Resources getResources() {
    // getResources can be called before onCreate assigns application, and then it returns the
    // resources without the Restring wrapper.
    if (application != null) {
      return Restring.wrapResources(
          application,
          super.getResources()
      );
    } else {
      return super.getResources();
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (application != null) {
      // Reapplies the app's chosen language after a configuration change; the ZendaFen SDK locale
      // is updated only in the main app process or the ZendaFen app process.
      MultiLanguages.attach(application);
      if (ProcessUtil.INSTANCE.isMainAppProcess(application) || ZendaFenAppProcessClient.INSTANCE.isZendaFenAppProcess(application)) {
        ZendaFenSdk.Companion.getINSTANCE().setLocale(MultiLanguages.getAppLanguage(application));
      }
    }
  }

  @Override
  public void attachBaseContext(Context base) {
    // The language-wrapped context is passed to super so the whole application context uses the
    // selected language from the start.
    super.attachBaseContext(MultiLanguages.attach(base));
    // 1.dex 分包
    MultiDex.install(base);
    // 2.
    Reflection.unseal(base);
  }

}
