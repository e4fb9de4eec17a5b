/*
 * A full-screen container that stacks a loading view and a failure view and switches which one is
 * visible. Both views are inflated during construction from resource ids returned by the
 * overridable getters. setLoadingInfo shows the loading view and hides the failure view, and
 * onLoadingFailure does the reverse.
 */
package com.galveza.sdk.zendafen.api

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.tencent.smtt.sdk.WebView

open class IAYHybridAppletLoadingPage(context: Context) : FrameLayout(context) {

    var loadingLayout: View? = null
    var failureLayout: View? = null

    open fun showAppletInfoInLoading(): Boolean = false

    open fun getLoadingLayoutRes(): Int = -1

    open fun getFailureLayoutRes(): Int = -1

    init {
        initView()
    }

    private fun initView() {
        // Each view is inflated with no parent and then added below with explicit match-parent
        // params. Being clickable, both views consume touches rather than letting them reach views
        // beneath.
        loadingLayout = LayoutInflater.from(context).inflate(getLoadingLayoutRes(), null)
        failureLayout = LayoutInflater.from(context).inflate(getFailureLayoutRes(), null)

        loadingLayout?.apply {
            isClickable = true
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        failureLayout?.apply {
            // The failure view starts hidden, so only the loading view shows after construction.
            visibility = GONE
            isClickable = true
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * The WebView, name and icon arguments are not read here; only visibility changes.
     */
    open fun setLoadingInfo(x5WebView: WebView?, appName: String? = "", appIconUrl: String? = "") {
        failureLayout?.visibility = View.GONE
        loadingLayout?.visibility = View.VISIBLE
    }

    open fun onLoadingFailure(x5WebView: WebView?, failureUrl: String? = "", failureMsg: String? = "") {
        failureLayout?.visibility = View.VISIBLE
        loadingLayout?.visibility = View.GONE
    }

}
