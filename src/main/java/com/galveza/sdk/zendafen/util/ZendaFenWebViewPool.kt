/*
 * Keeps up to two prebuilt AYBridgeWebViews on a stack, each wrapped in a MutableContextWrapper.
 * acquireView pops one, points its wrapper at the caller's context, then refills the pool using
 * the application context.
 */
package com.galveza.sdk.zendafen.util

import android.content.Context
import android.content.MutableContextWrapper
import com.galveza.sdk.zendafen.widget.AYBridgeWebView
import java.util.Stack

class ZendaFenWebViewPool private constructor() {
    private val viewStack = Stack<AYBridgeWebView?>()

    /**
     * create AYBridgeWebView
     */
    fun createView(context: Context?): AYBridgeWebView {
        // The wrapper lets acquireView swap the base context later; its cast relies on pooled
        // views coming from here.
        val contextWrapper = MutableContextWrapper(context)
        return AYBridgeWebView(contextWrapper)
    }

    /**
     * A popped null entry is replaced by a fresh view.
     */
    fun acquireView(context: Context?): AYBridgeWebView {
        var webView: AYBridgeWebView?
        if (isPoolEmpty()) {
            prefill(context)
            webView = viewStack.pop()
        } else {
            webView = viewStack.pop()
            if (webView == null) {
                prefill(context)
                webView = viewStack.pop()
            }
        }

        // reassign context for WebView
        val wrapper = webView?.context as MutableContextWrapper
        wrapper.setBaseContext(context)

        // refill the pool with the application context
        prefill(context?.applicationContext)

        return webView!!
    }

    fun isPoolEmpty(): Boolean {
        return viewStack.isEmpty()
    }

    fun prefill(context: Context?) {
        // Adds at most one view per call, keeping the stack at two or fewer.
        if (viewStack.size < 2) {
            viewStack.push(createView(context))
        }
    }

    companion object {
        val INSTANCE: ZendaFenWebViewPool by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ZendaFenWebViewPool() }
    }
}
