/*
 * Resolves the current process name and tells whether it is the app's main process.
 * getCurrentProcessName tries Application.getProcessName, then the ActivityThread method by
 * reflection, then a pid match in ActivityManager. It stops at the first non-empty result and
 * keeps it in a field shared by all callers; isMainAppProcess compares that name to the package
 * name.
 */
package com.galveza.sdk.zendafen.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import java.lang.reflect.Method

object ProcessUtil {
    /**
     * Holds the first non-empty name found; while it is empty, each call repeats all the lookups.
     */
    private var currentProcessName = ""

    private fun getCurrentProcessNameByActivityManager(context: Context?): String {
        if (context == null) {
            return ""
        }

        val pid = Process.myPid()

        val mActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // A null process list skips the loop and yields "".
        mActivityManager.runningAppProcesses?.forEach {
            if (it.pid == pid) {
                return it.processName
            }
        }

        return ""
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun getCurrentProcessNameByActivityThread(): String {
        var processName = ""
        @SuppressLint("PrivateApi") var declaredMethod: Method? = null
        try {
            declaredMethod = Class.forName(
                "android.app.ActivityThread",
                false,
                Application::class.java.classLoader
            ).getDeclaredMethod("currentProcessName")
            declaredMethod.isAccessible = true
            // The method is static, so it is invoked with a null receiver; any Throwable is
            // caught, and a non-String result is ignored, both leaving the result empty.
            val invoke = declaredMethod.invoke(null)
            if (invoke is String) {
                processName = invoke
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return processName
    }

    private fun getCurrentProcessNameByApplication(): String {
        // Before API 28 this lookup gives "", so the caller moves on to the reflection lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        return ""
    }

    fun getCurrentProcessName(context: Context?): String {
        if (context == null) {
            return ""
        }
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName
        }
        // 1.通过Application新的API获取
        currentProcessName = getCurrentProcessNameByApplication()
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName
        }
        // 2.通过反射ActivityThread获取
        currentProcessName = getCurrentProcessNameByActivityThread()
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName
        }
        // 3.通过ActivityManager获取
        currentProcessName = getCurrentProcessNameByActivityManager(context)
        return currentProcessName
    }

    fun isMainAppProcess(context: Context?): Boolean {
        if (context != null) {
            val packageName = context.packageName
            // A process running under another name, such as "pkg:remote", gives false, as does an
            // empty lookup result.
            return packageName == getCurrentProcessName(context)
        }
        return false
    }
}
