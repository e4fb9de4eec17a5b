/*
 * Implements the applet API for host code: queries read AppProcessManager, lifecycle calls pass to
 * ServiceBridge, and startApplet builds the Intent that opens a WebUI activity for an applet. The
 * config, application and handlers come from the ZendaFenAppClient statics, so
 * ZendaFenAppClient.init must run before startApplet or preLaunchAppletProcess can work. In
 * single-process mode the launch happens at once on the caller's thread. Otherwise an
 * AppletStartTask picks a free WebUI slot, closing a running applet when the limit is reached, and
 * runs 250 ms later on a Timer thread.
 */
package com.galveza.sdk.zendafen.client;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.api.IAppletApiManager;
import com.galveza.sdk.zendafen.api.IAppletHandler;
import com.galveza.sdk.zendafen.api.request.AppletRequest;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.applet.AppProcessManager;
import app.applet.ServiceBridge;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

/**
 * Singleton behind IAppletApiManager. It has no fields of its own. Every call reads from or
 * delegates to AppProcessManager or ServiceBridge.
 */
public final class AppletApiManagerImpl implements IAppletApiManager {
    public static final class Companion {

        public final AppletApiManagerImpl getINSTANCE() {
            return (AppletApiManagerImpl) instanceHolder.getValue();
        }

        private Companion() {
        }

    }

    public static final Companion Companion;

    private static final Lazy instanceHolder;

    static {
        Companion = new Companion();
        // The SYNCHRONIZED lazy runs AppletApiManagerImplFactory under a lock on the first
        // getINSTANCE call only, so every caller, AppletApiManagerFactory included, gets the same
        // object.
        instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppletApiManagerImplFactory.INSTANCE);
    }

    // WebUI activity ids run from 0 to 4; an id already taken by a running applet is replaced by the first free one.
    public final int findAvailableId(int oldId) {
        Set<Integer> allIds = SetsKt.setOf(0, 1, 2, 3, 4);
        List<Integer> usedIds = new ArrayList<>();
        for (Map.Entry<String, ZendaFenAppProcess> entry : AppProcessManager.INSTANCE.getProcessMap().entrySet()) {
            // Each process's activity name must contain "WebUI" followed only by digits, since the
            // text after "WebUI" is parsed. A name like "x.WebUI3" yields 3. A name without
            // "WebUI" throws IndexOutOfBoundsException, and a non-numeric tail throws
            // NumberFormatException.
            usedIds.add(Integer.valueOf(Integer.parseInt(StringsKt.split(entry.getValue().getActivityName(), new String[]{"WebUI"}, false, 0).get(1))));
        }
        // setOf keeps the order 0..4 and minus keeps that order, so the free set is ascending:
        // with ids 0 and 2 in use it is {1, 3, 4}.
        Set<Integer> freeIds = SetsKt.minus(allIds, CollectionsKt.toSet(usedIds));
        // A taken oldId is swapped for the lowest free id (2 in use gives 1 in the example above).
        // A free or out-of-range oldId such as 3 or 7 comes back unchanged. When all five ids are
        // taken, first throws NoSuchElementException.
        if (usedIds.contains(Integer.valueOf(oldId))) {
            return CollectionsKt.first(freeIds);
        }
        return oldId;
    }


    @Override
    public void callInAppletProcess(String appletId, String name, String params, ZendaFenCallback<String> callback) {
        // With no process registered for appletId nothing is sent and the callback is never
        // called. Otherwise the binder reply reaches it through NullSafeCallbackAdapter, which
        // accepts a null callback.
        ZendaFenAppProcess appProcess = AppProcessManager.INSTANCE.getProcess(appletId);
        if (appProcess != null) {
            ServiceBridge.INSTANCE.invokeApi(appProcess, name, params, new NullSafeCallbackAdapter(callback));
        }
    }

    @Override
    public void closeAllApplet() {
        for (ZendaFenAppProcess process : AppProcessManager.INSTANCE.getAllProcesses()) {
            ServiceBridge.INSTANCE.registerProcess(process);
        }
    }

    @Override
    public void closeApplet(String appletId) {
        ZendaFenAppProcess appProcess = AppProcessManager.INSTANCE.getProcess(appletId);
        if (appProcess != null) {
            ServiceBridge.INSTANCE.registerProcess(appProcess);
        }
    }

    @Override
    public void finishAllRunningApplet() {
        ServiceBridge.INSTANCE.startAllProcesses();
    }

    @Override
    public void finishAndRemoveTask(String appletId) {
        ServiceBridge.INSTANCE.releaseProcess(appletId);
    }

    @Override
    public void finishRunningApplet(String appletId) {
        ServiceBridge.INSTANCE.launchApplet(appletId);
    }

    @Override
    public void finishRunningApplet(String appletId, boolean force) {
        // force=true takes the same launchApplet path as the one-argument overload; force=false
        // calls stopProcess instead.
        if (force) {
            ServiceBridge.INSTANCE.launchApplet(appletId);
        } else {
            ServiceBridge.INSTANCE.stopProcess(appletId);
        }
    }

    @Override
    public ZendaFenAppProcess getZendaFenAppProcess(String appletId) {
        return AppProcessManager.INSTANCE.getProcess(appletId);
    }

    @Override
    public Integer getZendaFenAppProcessId(String appletId) {
        return AppProcessManager.INSTANCE.getProcessId(appletId);
    }

    @Override
    public List<ZendaFenAppProcess> getAllRunningAppletAppProcess() {
        return AppProcessManager.INSTANCE.getAllProcesses();
    }

    @Override
    public String getAppletActivityName(String appletId) {
        return AppProcessManager.INSTANCE.getActivityName(appletId);
    }

    @Override
    public String getCurrentAppletId() {
        return AppProcessManager.INSTANCE.getCurrentAppId();
    }

    @Override
    public void getCurrentWebViewURL(ZendaFenCallback<String> callback) throws RemoteException {
        String currentAppId = AppProcessManager.INSTANCE.getCurrentAppId();
        // Without a current applet the callback gets 404 at once. With an id but no matching
        // process, the callback is never called.
        if (currentAppId == null) {
            callback.onError(404, "no applet found");
            return;
        }
        AppProcessManager appProcessPool = AppProcessManager.INSTANCE;
        ZendaFenAppProcess zendaFenAppProcess = appProcessPool.getProcess(currentAppId);
        if (zendaFenAppProcess != null) {
            // CallbackAdapter calls the callback without a null check, so here it must be
            // non-null, unlike in callInAppletProcess.
            ServiceBridge.INSTANCE.attachCallback(zendaFenAppProcess, new CallbackAdapter(callback));
        }
    }

    @Override
    public boolean moveTaskToBack(String appletId) {
        return ServiceBridge.INSTANCE.isAppletRunning(appletId);
    }

    @Override
    public boolean moveTaskToFront(String appletId) {
        return ServiceBridge.INSTANCE.isAppletActive(appletId);
    }

    @Override
    public void preLaunchAppletProcess() {
        // Uses the application and config stored by ZendaFenAppClient.init. Both are null before
        // init has run.
        ZendaFenAppInitializer.Companion.getINSTANCE().preLaunchAppletProcess(ZendaFenAppClient.INSTANCE.getApplication(), ZendaFenAppClient.INSTANCE.getZendaFenAppConfig());
    }

    @Override
    public void recreateAllRunningApplet() {
        ServiceBridge.INSTANCE.clearProcesses();
    }

    @Override
    public void setAppletHandler(IAppletHandler appletHandler) {
        ZendaFenAppClient.INSTANCE.setAppletHandler(appletHandler);
    }

    @Override
    public void setAppletProcessCallHandler(IAppletApiManager.AppletProcessCallHandler appletProcessCallHandler) {
        ZendaFenAppClient.INSTANCE.setAppletProcessCallHandler$ZendaFenSdk_release(appletProcessCallHandler);
    }

    @Override
    public void startApplet(Activity context, AppletRequest appletRequest, ZendaFenCallback<String> callback) {
        // A null request or null request parameter returns silently without calling the callback.
        if (appletRequest != null) {
            AppletRequestParam requestParam = appletRequest.getRequestParam();
            if (requestParam != null) {
                ZendaFenConfig config = ZendaFenAppClient.INSTANCE.getZendaFenAppConfig();
                // A missing config means ZendaFenAppClient.init has not run, so the caller gets
                // -100 and no activity is started.
                if (config == null) {
                    if (callback != null) {
                        callback.onError(-100, "app config is null, please init sdk first!");
                    }
                    return;
                }
                // Held in a Ref so AppletStartTask can write the chosen activity name back into
                // this same holder.
                Ref.ObjectRef<String> activityName = new Ref.ObjectRef<>();
                activityName.element = "";
                int maxRunningApplet = config.getMaxRunningApplet();
                Intent intent;

                // In single-process mode buildWebUiNameFor is called with true and the activity
                // starts synchronously on the calling thread, so the callback fires before
                // startApplet returns.
                if (config.isEnableSingleAppProcess()) {
                    activityName.element = AppProcessManager.INSTANCE.buildWebUiNameFor(maxRunningApplet, true);
                    LogUtils.dTag("TAG", "requestParam: " + GsonUtils.toJson(appletRequest.getRequestParam()) + ", activityName: " + ((String) activityName.element));
                    intent = new Intent();
                    intent.setClassName(context, (String) activityName.element);
                    // These two extras use the keys that ZendaFenAppEnv.parseIntent reads: the
                    // request travels as a Parcelable and the config as Gson JSON.
                    intent.putExtra("AppletRequestParam", requestParam);
                    intent.putExtra("ZendaFenConfig", GsonUtils.toJson(ZendaFenAppClient.INSTANCE.getZendaFenAppConfig()));
                    try {
                        context.startActivity(intent);
                        if (callback != null) {
                            callback.onSuccess("ok");
                            return;
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        if (callback != null) {
                            callback.onError(404, e2.getMessage());
                            return;
                        }
                        return;
                    }
                }
                // Multi-process mode: pick and start the applet activity shortly after, on a timer thread.
                final Timer timer = new Timer();
                // In multi-process mode AppletStartTask gets the shared activityName holder and
                // the limit from config.getMaxRunningApplet.
                final AppletStartTask startTask = new AppletStartTask(requestParam, this, activityName, callback, maxRunningApplet, appletRequest, context);
                // The wrapper runs the task once after 250 ms on the Timer's own background
                // thread, so the callback is invoked from that thread, not the caller's.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            startTask.run();
                        } finally {
                            // cancel in finally ends the Timer thread even when the task throws,
                            // for example on a malformed activity name. In that case the callback
                            // is not called.
                            timer.cancel();
                        }
                    }
                }, 250L);
            }
        }
    }

    @Override
    public void updateAppletSkin() {
        ServiceBridge.INSTANCE.destroyAll();
    }
}
