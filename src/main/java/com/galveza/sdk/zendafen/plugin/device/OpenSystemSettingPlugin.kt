/*
 * Opens an Android system settings screen on request from the web bridge. execute reads the JSON
 * payload's "action", "param" and "data" fields. It reports 104 when the action is empty and 102
 * when the web view has no context. Otherwise it passes the fields to openSystemSetting, which
 * checks the action's prefix, builds an Intent and starts it. Success or failure goes back through
 * the callback.
 */
package com.galveza.sdk.zendafen.plugin.device

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgePlugin
import com.galveza.component.aybridge.base.IBridgeWebView
import com.galveza.component.aybridge.base.context
import com.galveza.component.aybridge.base.registerPlugin
import app.common.util.resource.ResourceStrings
import app.webbridge.BridgeDefaults
import app.theme.res.StringRes
import org.json.JSONObject

class OpenSystemSettingPlugin : IBridgePlugin {

    override fun execute(
        view: IBridgeWebView?,
        action: String?,
        payload: String?,
        callback: IBridgeCallback?
    ): Boolean {

        val args = payload?.let { JSONObject(it) }
        var settingAction = ""
        var param: JSONObject = JSONObject()
        var settingData = ""
        if (args != null) {
            // optString yields "" for a missing key, so a payload without "action" ends in the 104
            // branch below.
            settingAction = args.optString("action")
            // When "param" is absent or not an object, an empty object is used, so no extras are
            // added later.
            param = args.optJSONObject("param") ?: JSONObject()
            settingData = args.optString("data")
        }
        if (settingAction.isNotEmpty()) {
            val context = view?.context
            if (context != null) {
                openSystemSetting(context, settingAction, param, settingData, callback)
            } else {
                callback?.onError(
                    102,
                    ResourceStrings.getString(StringRes.errorMessage) + "100001"
                )
            }
        } else {
            callback?.onError(
                104,
                ResourceStrings.getString(StringRes.invalidParam)
            )
        }
        // Every path returns true; errors are reported only through the callback.
        return true
    }

    private fun openSystemSetting(
        context: Context,
        action: String,
        param: JSONObject = JSONObject(),
        data: String = "",
        callback: IBridgeCallback?
    ) {
        try {
            // Only actions in the android.settings. namespace are started; for example
            // "android.intent.action.VIEW" gets 104 and nothing is launched.
            if (!action.startsWith("android.settings.")) {
                callback?.onError(
                    104,
                    ResourceStrings.getString(StringRes.invalidParam)
                )
                return
            }
            val intent = Intent(action)
            val keys = param.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (!TextUtils.isEmpty(key)) {
                    // Each value is stored as a string extra, so {"count": 5} becomes the extra
                    // "count" = "5".
                    intent.putExtra(key, param.optString(key))
                }
            }
            if (data.isNotEmpty()) {
                // The data string is set as the intent's Uri only when non-empty, e.g. "package:"
                // plus an app id for per-app settings screens.
                intent.data = Uri.parse(data)
            }
            // If no activity matches, startActivity throws, and the catch below reports 102 with
            // the "300005" suffix.
            context.startActivity(intent)
            callback?.onSuccess(BridgeDefaults.emptyParams)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError(
                102,
                ResourceStrings.getString(StringRes.errorMessage) + "300005"
            )
        }
    }

    companion object {
        const val PLUGIN_NAME = "openSystemSetting"

        @JvmStatic
        fun register(mBridgeWebView: IBridgeWebView?) {
            mBridgeWebView?.registerPlugin(PLUGIN_NAME, OpenSystemSettingPlugin())
        }
    }
}
