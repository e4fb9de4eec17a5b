/*
 * Performs the multi-process applet launch that AppletApiManagerImpl.startApplet schedules on a
 * Timer. run first reuses a process already registered for the applet if moveTaskToFront succeeds,
 * and closes it if not. It then picks a WebUI activity name, closing and unregistering the first
 * process in the process map when the running count has reached the limit. The chosen name is
 * written into the Ref shared with startApplet, and the Intent carries the same two extras as the
 * single-process path.
 */
package com.galveza.sdk.zendafen.client;

import android.app.Activity;
import android.content.Intent;

import com.galveza.sdk.zendafen.api.ZendaFenCallback;
import com.galveza.sdk.zendafen.api.request.AppletRequest;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;

import java.util.Collection;
import java.util.TimerTask;

import app.applet.AppProcessManager;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

public final class AppletStartTask extends TimerTask {
    private final Ref.ObjectRef<String> activityName;
    private final ZendaFenCallback<String> callback;
    private final Activity context;
    private final AppletApiManagerImpl manager;
    private final int maxRunningApplet;
    private final AppletRequestParam requestParam;
    private final AppletRequest request;

    /**
     * Every value comes from one startApplet call; callback may be null.
     */
    public AppletStartTask(AppletRequestParam requestParam, AppletApiManagerImpl manager, Ref.ObjectRef<String> activityName, ZendaFenCallback<String> callback, int maxRunningApplet, AppletRequest request, Activity context) {
        this.requestParam = requestParam;
        this.manager = manager;
        this.activityName = activityName;
        this.callback = callback;
        this.maxRunningApplet = maxRunningApplet;
        this.request = request;
        this.context = context;
    }

    @Override
    public void run() {
        int id;
        // An existing process first gets the chance to come back through moveTaskToFront. If that
        // succeeds, the launch ends with "ok" and no new activity is started.
        if (AppProcessManager.INSTANCE.getProcess(this.requestParam.getAppletId()) != null) {
            if (this.manager.moveTaskToFront(this.requestParam.getAppletId())) {
                LogUtils.dTag("TAG", "moveTaskToFront ok appletId: " + ((String) this.activityName.element));
                if (this.callback != null) {
                    this.callback.onSuccess("ok");
                    return;
                }
                return;
            }
            LogUtils.dTag("TAG", "moveTaskToFront fail appletId: " + ((String) this.activityName.element));
            // If the process cannot be brought forward, its applet is closed and a fresh activity
            // is started below.
            AppProcessManager.INSTANCE.closeApplet(this.requestParam.getAppletId());
        }
        // Below the limit a slot is free and nothing is closed. With limit 3 and two processes,
        // for example, the else branch is skipped.
        if (AppProcessManager.INSTANCE.getAllProcesses().size() < this.maxRunningApplet) {
            this.activityName.element = AppProcessManager.INSTANCE.buildWebUiNameFor(this.maxRunningApplet, false);
            // The slot number is the text after "WebUI", so "...WebUI2" gives 2. findAvailableId
            // swaps it for the lowest free id if a running process already uses it, and
            // buildWebUiName rebuilds the name from that id.
            id = Integer.parseInt((String) StringsKt.split(this.activityName.element, new String[]{"WebUI"}, false, 0).get(1));
            this.activityName.element = AppProcessManager.INSTANCE.buildWebUiName(this.manager.findAvailableId(id), this.maxRunningApplet, false);
            LogUtils.dTag("TAG", "未超过最大运行数，id: " + id + ", activityName: " + ((String) this.activityName.element));
        } else {
            // Too many applets running: close the first one to make room.
            Collection values = AppProcessManager.INSTANCE.getProcessMap().values();
            // first throws NoSuchElementException if the map is empty. The process closed is
            // whichever one the map's iteration yields first.
            ZendaFenAppProcess appProcess = (ZendaFenAppProcess) CollectionsKt.first(values);

            AppProcessManager.INSTANCE.closeApplet(appProcess.getAppletId());
            AppProcessManager.INSTANCE.unregister(appProcess);
            this.activityName.element = AppProcessManager.INSTANCE.buildWebUiNameFor(this.maxRunningApplet, false);
            id = Integer.parseInt((String) StringsKt.split(this.activityName.element, new String[]{"WebUI"}, false, 0).get(1));
            this.activityName.element = AppProcessManager.INSTANCE.buildWebUiName(this.manager.findAvailableId(id), this.maxRunningApplet, false);
            LogUtils.dTag("TAG", "超过最大运行数, activityName: " + ((String) this.activityName.element) + ", firstAppProcess: " + GsonUtils.toJson(appProcess));
        }
        LogUtils.dTag("TAG", "requestParam: " + GsonUtils.toJson(this.request.getRequestParam()) + ", activityName: " + ((String) this.activityName.element));
        Intent intent = new Intent();
        intent.setClassName(this.context, (String) this.activityName.element);
        intent.putExtra("AppletRequestParam", this.requestParam);
        intent.putExtra("ZendaFenConfig", GsonUtils.toJson(ZendaFenAppClient.INSTANCE.getZendaFenAppConfig()));
        try {
            // A failed startActivity reports 404 with the exception message. Exceptions thrown
            // earlier in run, such as from parseInt, are not caught here and leave the callback
            // uncalled.
            this.context.startActivity(intent);
            if (this.callback != null) {
                this.callback.onSuccess("ok");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (this.callback != null) {
                this.callback.onError(404, e2.getMessage());
            }
        }
    }
}
