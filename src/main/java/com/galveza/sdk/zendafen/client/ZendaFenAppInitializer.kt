/*
 * Starts the applet bridge and can start a pre-launch service so that an applet process exists
 * before it is needed. One lazily created instance is shared. init and initialize both pass the
 * application to ServiceBridge. preLaunchAppletProcess does not depend on them and reads only the
 * config and the list of running processes.
 */
package com.galveza.sdk.zendafen.client

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import com.galveza.sdk.zendafen.model.ZendaFenConfig
import com.galveza.sdk.zendafen.service.PreLaunchService
import app.common.util.base.Logger
import app.applet.ServiceBridge

class ZendaFenAppInitializer private constructor() {

    companion object {
        /**
         * The instance is created on first access under a lock, so callers on different threads
         * all get the same instance.
         */
        val INSTANCE: ZendaFenAppInitializer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ZendaFenAppInitializer() }
    }

    /**
     * application may be null here and is passed to the bridge unchanged.
     */
    fun init(application: Application?) {
        ServiceBridge.INSTANCE.initBridge(application)
    }

    /**
     * 初始化application
     */
    fun initialize(application: Application) {
        // This is the non-null entry point, and it only delegates to init.
        init(application)
    }

    /**
     * 预拉起小程序进程, 若已存在名称包含"WebUI0"的进程则不做处理
     */
    fun preLaunchAppletProcess(context: Context?, config: ZendaFenConfig?) {
        // 单进程模式不需要进入此处
        if (config != null && !config.isEnableSingleAppProcess) {
            // Pre-launch happens only in multi-process mode with isEnablePreNewProcess on, so a
            // null config or either flag in the other state does nothing.
            if (config.isEnablePreNewProcess) {
                context ?: return
                try {
                    val activityManager: ActivityManager = (context.getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager
                    val processes: List<ActivityManager.RunningAppProcessInfo> = activityManager.runningAppProcesses
                    var isZendaFenAppProcessRunning = false
                    processes.forEach {
                        // Any process whose name contains WebUI0 counts as already running; for
                        // example, a name ending in :WebUI0 means no launch.
                        if (it.processName.contains("WebUI0")) {
                            isZendaFenAppProcessRunning = true
                            return@forEach
                        }
                    }
                    if (!isZendaFenAppProcessRunning) {
                        // The first entry of preLaunchServices is started as a plain started
                        // service. An exception from the lookup or from startService is caught
                        // below and only printed.
                        val service = PreLaunchService.preLaunchServices[0]
                        context.startService(Intent(context, service))
                        Logger.i("ZendaFenAppInitializer", "preLaunchAppletProcess do preLaunch done")
                    } else {
                        Logger.i("ZendaFenAppInitializer", "preLaunchAppletProcess do nothing")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
