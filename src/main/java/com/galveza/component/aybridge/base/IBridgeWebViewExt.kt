@file:JvmName("IBridgeWebViewKt")

package com.galveza.component.aybridge.base

import android.content.Context
import android.content.MutableContextWrapper
import android.os.Handler
import android.os.Looper
import com.galveza.component.aybridge.AYBridge as Bridge
import java.util.WeakHashMap

/** The JS bridge of each web view; weak keys, so a destroyed view drops its bridge. */
private val bridges = WeakHashMap<IBridgeWebView, Bridge>()

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Binds [bridge] to this web view, replacing an earlier one. */
fun IBridgeWebView.registerBridge(bridge: Bridge) {
    synchronized(bridges) { bridges[this] = bridge }
}

/** The bridge bound to this web view, or null. */
val IBridgeWebView.AYBridge: Bridge?
    get() = synchronized(bridges) { bridges[this] }

private fun IBridgeWebView.bridgeOrCreate(): Bridge = synchronized(bridges) {
    bridges.getOrPut(this) { Bridge(this) }
}

/** Makes [plugin] answer the page's calls to [name]. */
fun IBridgeWebView.registerPlugin(name: String, plugin: IBridgePlugin) {
    bridgeOrCreate().registerPlugin(name, plugin)
}

/** Makes [plugin] answer every call whose name has no plugin of its own. */
fun IBridgeWebView.registerDefaultPlugin(plugin: IBridgePlugin) {
    bridgeOrCreate().registerDefaultPlugin(plugin)
}

/** Sends an event to the page. */
fun IBridgeWebView.dispatchEvent(eventName: String, data: Any?) {
    bridgeOrCreate().dispatchEvent(eventName, data)
}

/** Asks the page's handler [name] for a value. */
fun IBridgeWebView.callJS(name: String, callback: IBridgeCallback?) {
    bridgeOrCreate().callJS(name, callback)
}

/**
 * Context of the view behind this web view. A pooled view is built on a MutableContextWrapper that
 * ZendaFenWebViewPool points at the activity using it; that activity is the context.
 */
val IBridgeWebView.context: Context?
    get() = actualView?.context?.let { (it as? MutableContextWrapper)?.baseContext ?: it }

/** Runs [action] on the main thread: at once when already there, else posted. */
fun IBridgeWebView.runOnMain(action: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action.run()
    } else {
        mainHandler.post(action)
    }
}
