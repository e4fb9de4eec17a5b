/*
 * Base Android service that, while alive, listens for UI-mode broadcasts through a UiModeReceiver,
 * so the night mode of its process follows them; clients cannot bind to it. The five empty nested
 * subclasses behave exactly like the base but are separate service classes, and preLaunchServices
 * lists them in a fixed order, index 0 to 4.
 */
package com.galveza.sdk.zendafen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.galveza.sdk.zendafen.util.ProcessUtil;

import java.util.List;

import app.common.util.base.Logger;

import kotlin.collections.CollectionsKt;

/**
 * 一些需要提前启动的 Service
 */
public class PreLaunchService extends Service {
    /**
     * Must stay above preLaunchServices: static fields initialize in textual order, and that list
     * is built by calling Companion, which would otherwise still be null.
     */
    public static final Companion Companion = new Companion();

    /** The pre-launch service classes, one per applet process slot. */
    public static final List<Class<? extends PreLaunchService>> preLaunchServices = Companion.getPreLaunchServices();

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered with this service's own context, so the broadcasts reach only while this
        // instance is alive; onDestroy undoes it.
        registerUiModeReceiver();
        Logger.i(
                "PreLaunchService",
                "PreLaunchService onCreate: " + ProcessUtil.INSTANCE.getCurrentProcessName(this)
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUiModeReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is only useful when started.
        return null;
    }

    /**
     * Each service instance has its own receiver object, which is what register and unregister
     * pair up on.
     */
    public final BroadcastReceiver serviceReceiver = new UiModeReceiver();

    public static final class Companion {

        public final List<Class<? extends PreLaunchService>> getPreLaunchServices() {
            return CollectionsKt.listOf(
                    PreLaunchService0.class,
                    PreLaunchService1.class,
                    PreLaunchService2.class,
                    PreLaunchService3.class,
                    PreLaunchService4.class
            );
        }

        private Companion() {
        }

    }

    public final void registerUiModeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UiModeReceiver.ACTION_CHANGE_UI_MODE);
        registerReceiver(serviceReceiver, filter);
    }

    public final void unregisterUiModeReceiver() {
        // unregisterReceiver throws when the receiver was never registered; catching it lets
        // onDestroy finish anyway.
        try {
            unregisterReceiver(serviceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class PreLaunchService0 extends PreLaunchService {
    }

    public static final class PreLaunchService1 extends PreLaunchService {
    }

    public static final class PreLaunchService2 extends PreLaunchService {
    }

    public static final class PreLaunchService3 extends PreLaunchService {
    }

    public static final class PreLaunchService4 extends PreLaunchService {
    }
}
