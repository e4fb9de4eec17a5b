/*
 * Keeps a registry of applet processes keyed by applet id and tears them down by finishing their
 * Android tasks and killing their pids. register records the newest applet as current and clears
 * out any older entry that shares its pid or its applet id. In multi-process mode, when the client
 * config allows it, register then warms a pre-launch service. launchCounter is shared state:
 * nextLaunchIndex advances it to pick WebUI slots round-robin, register reads it to choose which
 * service to warm, and clearAll resets it. Only register and unregister are synchronized.
 */
package app.applet

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Process
import com.galveza.sdk.zendafen.client.ZendaFenAppClient
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess
import com.galveza.sdk.zendafen.service.PreLaunchService

object AppProcessManager {

    /**
     * Insertion order is kept, so getAllProcesses and clearAll walk entries oldest first.
     */
    private val processMap = linkedMapOf<String, ZendaFenAppProcess>()
    /**
     * Only nextLaunchIndex increments this counter, only clearAll resets it, and register reads it
     * without changing it.
     */
    private var launchCounter = 0
    private var currentAppId: String? = null

    fun getCurrentAppId(): String? = currentAppId

    fun setCurrentAppId(currentAppId: String) {
        this.currentAppId = currentAppId
    }

    /**
     * Returns the live map rather than a copy, so any change a caller makes alters the registry
     * itself.
     */
    fun getProcessMap(): LinkedHashMap<String, ZendaFenAppProcess> = processMap

    /**
     * 注册应用进程信息，并根据配置触发后续预启动流程。
     */
    @Synchronized
    fun register(appProcess: ZendaFenAppProcess) {
        setCurrentAppId(appProcess.appletId)

        val appId = appProcess.appletId
        // In multi-process mode a pid hosts one applet, so an entry under any key holding this pid
        // is dropped first; e.g. pid 4321 re-registered as applet B removes applet A's entry
        // carrying 4321.
        if (!appProcess.isSingleProcess) {
            processMap.entries.removeAll { it.value.processId == appProcess.processId }
        }

        val existingProcess = processMap[appId]
        // An older multi-process entry for this applet under another pid has its task finished and
        // its process killed, when its pid is known, before the new one takes the key.
        if (existingProcess != null && !existingProcess.isSingleProcess) {
            if (existingProcess.processId != appProcess.processId) {
                finishAppTasks(existingProcess)
                if (existingProcess.processId != -1) Process.killProcess(existingProcess.processId)
                processMap.remove(existingProcess.appletId)
            }
        }

        // Overwrites whatever is left under this key, such as a single-process entry, without
        // finishing its task.
        processMap[appId] = appProcess

        if (!appProcess.isSingleProcess) {
            val config = ZendaFenAppClient.INSTANCE.getZendaFenAppConfig()
            // The counter is read here, not advanced; e.g. launchCounter 5 with maxRunningApplet 3
            // warms service index 2.
            if (config != null && !config.isEnableSingleAppProcess && config.isEnablePreNewProcess) {
                startPreLaunchService(launchCounter % config.maxRunningApplet)
            }
        }
    }

    @Synchronized
    fun unregister(appProcess: ZendaFenAppProcess) {
        // Only the map entry is removed; the task and the process are left running.
        processMap.remove(appProcess.appletId)
    }

    /**
     * 结束指定进程对应的 AppTask。
     */
    fun finishAppTasks(appProcess: ZendaFenAppProcess) {
        // Does nothing when the client has no Application; otherwise every task whose id equals
        // the recorded taskId is finished.
        ZendaFenAppClient.INSTANCE.getApplication()?.let { context ->
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appTask in activityManager.getAppTasks()) {
                if (appTask.getTaskInfo().id == appProcess.taskId) {
                    appTask.finishAndRemoveTask()
                }
            }
        }
    }

    fun getAllProcesses(): List<ZendaFenAppProcess> = processMap.values.toList()

    fun getProcessId(applet: String): Int? = processMap[applet]?.processId

    fun getProcess(applet: String): ZendaFenAppProcess? = processMap[applet]

    fun getActivityName(applet: String): String? = processMap[applet]?.activityName

    /**
     * Finishes the task and drops the entry but leaves the process alive, unlike killApplet.
     */
    fun closeApplet(appletId: String) {
        processMap[appletId]?.let {
            finishAppTasks(it)
        }
        processMap.remove(appletId)
    }

    fun killApplet(appletId: String) {
        val appProcess = processMap[appletId]
        if (appProcess != null) {
            finishAppTasks(appProcess)
            if (appProcess.processId != -1) {
                Process.killProcess(appProcess.processId)
            }
            processMap.remove(appletId)
        } else {
            processMap.remove(appletId)
        }
    }

    /**
     * With entries present, each is torn down; with an empty map it scans the system instead,
     * finishing tasks whose base activity contains "$WebUI" and killing own processes whose name
     * contains ":WebUI". The counter and current id are reset even after an exception.
     */
    fun clearAll() {
        try {
            if (processMap.isNotEmpty()) {
                for (entry in processMap.entries) {
                    val appProcess = entry.value
                    finishAppTasks(appProcess)
                    if (appProcess.processId != -1) Process.killProcess(appProcess.processId)
                }
                processMap.clear()
            } else {
                val context = ZendaFenAppClient.INSTANCE.getApplication()
                if (context != null) {
                    val activityManager =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val appTasks = activityManager.getAppTasks()
                    val runningAppProcesses = activityManager.getRunningAppProcesses()
                    for (appTask in appTasks) {
                        val realActivityName = appTask.getTaskInfo().baseActivity?.className ?: ""
                        if (realActivityName.contains("\$WebUI")) {
                            appTask.finishAndRemoveTask()
                        }
                    }
                    for (process in runningAppProcesses) {
                        val name = process.processName
                        if (name.contains(":WebUI")) {
                            Process.killProcess(process.pid)
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        launchCounter = 0
        currentAppId = ""
    }

    /**
     * Runs whatever the map holds and never touches it: it finishes tasks that have no base
     * activity, a WebUI base activity, or id -1, then kills every ":WebUI" process, and a failing
     * kill is logged without stopping the loop.
     */
    fun cleanupStaleProcesses(application: Application) {
        try {
            val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            val appTasks = activityManager.getAppTasks() ?: emptyList()
            for (task in appTasks) {
                val baseActivity = task.taskInfo.baseActivity?.className.orEmpty()
                val isInvalid = baseActivity.isEmpty() || baseActivity.contains("\$WebUI") || task.taskInfo.id == -1
                if (isInvalid) {
                    task.finishAndRemoveTask()
                }
            }

            val runningProcesses = activityManager.getRunningAppProcesses() ?: emptyList()
            for (process in runningProcesses) {
                if (process.processName.contains(":WebUI")) {
                    try {
                        Process.killProcess(process.pid)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the page is not ordinary H5, a noIdle below maxRunningApplet becomes the slot suffix
     * directly; otherwise a fresh round-robin index is taken, which advances the counter again.
     */
    fun buildWebUiName(noIdle: Int, maxRunningApplet: Int, normalH5: Boolean): String {
        if (normalH5) {
            return "com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity\$MainWebUI"
        }
        return if (noIdle < maxRunningApplet) {
            "com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity\$WebUI$noIdle"
        } else {
            val instanceIndex = nextLaunchIndex(maxRunningApplet, false)
            "com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity\$WebUI$instanceIndex"
        }
    }

    /**
     * 结合进程索引计算出目标 WebUI 名称。
     */
    fun buildWebUiNameFor(maxRunningApplet: Int, normalH5: Boolean): String {
        // For ordinary H5 this yields the MainWebUI name without moving the counter; otherwise,
        // e.g. counter 4 and max 3 give index 1, "$WebUI1", and leave the counter at 5.
        return buildWebUiName(nextLaunchIndex(maxRunningApplet, normalH5), maxRunningApplet, normalH5)
    }

    fun startPreLaunchService(preServiceIndex: Int) {
        val context = ZendaFenAppClient.INSTANCE.getApplication() ?: return
        try {
            // Any failure to look up or start the service is caught and printed, so nothing is
            // started.
            val serviceClass = PreLaunchService.preLaunchServices[preServiceIndex]
            context.startService(Intent(context, serviceClass))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 普通 H5 返回 0，其它场景按最大运行数轮询选择实例索引。
     */
    fun nextLaunchIndex(maxRunningApplet: Int, normalH5: Boolean): Int {
        if (normalH5) {
            return 0
        }
        // maxRunningApplet is the modulus and so must be non-zero; e.g. counter 7 with max 3
        // returns 1 and leaves the counter at 8.
        val selectedIndex = launchCounter % maxRunningApplet
        launchCounter = launchCounter + 1
        return selectedIndex
    }
}
