/*
 * Bridges two web calls, setNavigationBar and setNavigationBarTitle, to a native navigation bar
 * run by whoever supplies an IActionCallback. register creates one instance per call name, each
 * fixed to its action and sharing the same callback, so execute branches on the constructor's
 * action rather than on the name it receives. The bar call builds NavigationBar.Options from the
 * JSON items and the SDK's navigation bar config, the title call extracts a string, and both hand
 * their result to the callback on the main thread while reporting success to the web side.
 */
package com.galveza.sdk.zendafen.plugin.ui

import app.webbridge.BridgeDefaults
import com.galveza.component.aybridge.base.IBridgeCallback
import com.galveza.component.aybridge.base.IBridgePlugin
import com.galveza.component.aybridge.base.IBridgeWebView
import com.galveza.component.aybridge.base.registerPlugin
import com.galveza.component.aybridge.base.runOnMain
import com.galveza.sdk.zendafen.ZendaFenSdk
import com.galveza.sdk.zendafen.model.NavigationBarConfig
import com.galveza.sdk.zendafen.model.NavigationBarIcon
import com.galveza.sdk.zendafen.model.NavigationBarItem
import com.galveza.sdk.zendafen.model.NavigationBarText
import com.galveza.sdk.zendafen.widget.navigationbar.NavigationBar
import org.json.JSONObject

/**
 * NavigationBar相关插件
 *
 * [SET_NAVIGATION_BAR_PLUGIN_NAME] [TYPE_NAVIGATION_BAR]
 * params:{"left":{"items":[{"id":"back","text":"返回","imageBase64":"???"}]},"right":{"items":[{"id":"collect","text":"收藏","imageBase64":"???"},{"id":"share","text":"分享","imageBase64":"???"}]}}
 *
 * [SET_NAVIGATION_BAR_TITLE_PLUGIN_NAME] [TYPE_NAVIGATION_BAR_TITLE]
 * params:{"title":"测试页面"}
 */
class NavigationBarPlugin(
    private val action: String,
    private val actionCallback: IActionCallback? = null
) : IBridgePlugin {
    companion object {
        const val SET_NAVIGATION_BAR_PLUGIN_NAME = "setNavigationBar"
        const val SET_NAVIGATION_BAR_TITLE_PLUGIN_NAME = "setNavigationBarTitle"

        /**
         * These types tell onActionDone which payload it receives: TYPE_NAVIGATION_BAR carries a
         * NavigationBar.Options, TYPE_NAVIGATION_BAR_TITLE carries the title String.
         */
        const val TYPE_NAVIGATION_BAR = 1
        const val TYPE_NAVIGATION_BAR_TITLE = 2

        @JvmStatic
        fun register(view: IBridgeWebView?, callback: IActionCallback? = null) {
            view?.registerPlugin(SET_NAVIGATION_BAR_PLUGIN_NAME, NavigationBarPlugin(SET_NAVIGATION_BAR_PLUGIN_NAME, callback))
            view?.registerPlugin(SET_NAVIGATION_BAR_TITLE_PLUGIN_NAME, NavigationBarPlugin(SET_NAVIGATION_BAR_TITLE_PLUGIN_NAME, callback))
        }
    }

    /**
     * Implemented by the host screen; it is invoked on the main thread through runOnMain, and only
     * when a view was passed to execute.
     */
    interface IActionCallback {
        fun onActionDone(actionType: Int, data: Any?)
    }

    override fun execute(
        view: IBridgeWebView?,
        name: String?,
        params: String?,
        callback: IBridgeCallback?
    ): Boolean {
        // Null params give a bar with no items, or no title update, rather than an error; params
        // that are not JSON make the JSONObject constructor throw.
        val paramsObj = if (params == null) null else JSONObject(params)
        when (action) {
            SET_NAVIGATION_BAR_PLUGIN_NAME -> {
                // Background color, title color and size come from the SDK config, or from a
                // default NavigationBarConfig when the SDK has none; every item's text and icon
                // use its itemColor.
                val navigationBarConfig = ZendaFenSdk.INSTANCE.config.navigationBarConfig ?: NavigationBarConfig()
                val leftItems = ArrayList<NavigationBarItem>()
                val rightItems = ArrayList<NavigationBarItem>()
                paramsObj?.apply {
                    optJSONObject("left")?.apply {
                        optJSONArray("items")?.apply {
                            for (index in 0 until length()) {
                                // Only the first two array slots are read per side: entries that
                                // are not objects are skipped but still use up a slot, so [1, {a},
                                // {b}] yields only {a}. Missing id, text or imageBase64 become
                                // empty strings.
                                if (index > 1) break
                                val item = optJSONObject(index)
                                if (item != null) {
                                    val id = item.optString("id")
                                    val text = item.optString("text")
                                    val imageBase64 = item.optString("imageBase64")
                                    leftItems.add(
                                        NavigationBarItem(
                                            id,
                                            NavigationBarText(
                                                text,
                                                color = navigationBarConfig.itemColor
                                            ),
                                            NavigationBarIcon(
                                                imageBase64,
                                                color = navigationBarConfig.itemColor
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // The right side follows the same rules as the left, with its own limit of two
                    // slots.
                    optJSONObject("right")?.apply {
                        optJSONArray("items")?.apply {
                            for (index in 0 until length()) {
                                if (index > 1) break
                                val item = optJSONObject(index)
                                if (item != null) {
                                    val id = item.optString("id")
                                    val text = item.optString("text")
                                    val imageBase64 = item.optString("imageBase64")
                                    rightItems.add(
                                        NavigationBarItem(
                                            id,
                                            NavigationBarText(
                                                text,
                                                color = navigationBarConfig.itemColor
                                            ),
                                            NavigationBarIcon(
                                                imageBase64,
                                                color = navigationBarConfig.itemColor
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                val options =
                    NavigationBar.Options.build()
                        .setNavigationBarBgColor(navigationBarConfig.navigationBarBgColor)
                        .setTitleColor(navigationBarConfig.titleColor)
                        .setTitleSize(navigationBarConfig.titleSize)
                        .setLeftItems(leftItems)
                        .setRightItems(rightItems)
                // Delivery is posted to the main thread while onSuccess below runs right away, so
                // the web side can be told of success before the callback has applied the options.
                view?.runOnMain {
                    actionCallback?.onActionDone(
                        TYPE_NAVIGATION_BAR,
                        options
                    )
                }
                callback?.onSuccess(BridgeDefaults.instance.emptyParams)
            }
            SET_NAVIGATION_BAR_TITLE_PLUGIN_NAME -> {
                // A missing title becomes an empty string and is still delivered; null params skip
                // delivery but success is reported anyway.
                paramsObj?.apply {
                    val title = optString("title")
                    view?.runOnMain {
                        actionCallback?.onActionDone(TYPE_NAVIGATION_BAR_TITLE, title)
                    }
                }
                callback?.onSuccess(BridgeDefaults.instance.emptyParams)
            }
            else -> callback?.onSuccess(BridgeDefaults.instance.emptyParams)
        }
        return true
    }
}
