/*
 * Holds the SDK's settings in properties that outside code can read but not set. Values come only
 * through Builder: build() passes the builder to the private constructor, which copies each
 * builder getter into the matching property. Builder and config start from the same defaults, so a
 * builder with no setters called yields the default configuration. getApiUrl trims one trailing
 * slash during that copy, and the companion constants supply the default version and user agent.
 */
package com.galveza.sdk.zendafen.model

import java.util.Locale

class ZendaFenConfig {

    var darkMode: Int = 1
        private set

    var mapKey: String = ""
        private set

    /**
     * 是否关闭腾讯浏览服务
     */
    var isDisableTbs: Boolean = false
        private set

    /**
     * 最大同时运行应用数
     */
    var maxRunningApplet: Int = 5
        private set

    /**
     * 是否开启预创建进程
     */
    var isEnablePreNewProcess: Boolean = true
        private set

    /**
     * 是否开启单应用独立进程
     */
    var isEnableSingleAppProcess: Boolean = true
        private set

    var uiConfig: UIConfig = UIConfig()
        private set

    var apiUrl: String = ""
        private set

    /**
     * Defaults to Locale.CHINA, both here and in Builder.
     */
    var locale: Locale = Locale.CHINA
        private set

    var languageTagCls: String = ""
        private set

    var fontScale: Float = 1F
        private set

    var skinConfig: ZendaFenSkinConfig = ZendaFenSkinConfig()
        private set

    /**
     * Defaults to the companion constant, both here and in Builder.
     */
    var platformVersion: String = PLATFORM_VERSION
        private set

    var apiUserAgent: String = API_USER_AGENT
        private set

    var webViewUserAgentCls: String = ""
        private set

    var skinKey: Int = 1
        private set

    var navigationBarConfig: NavigationBarConfig = NavigationBarConfig()
        private set

    var isSecure: Boolean = false
        private set
        
    /**
     * UI configuration.
     *
     * @property loadingLayoutCls the class name of the loading layout to be used
     */
    data class UIConfig(
        val loadingLayoutCls: String = ""
    ) 

    /**
     * Leaves every property at its declared default; being private, it can only be called from
     * inside this class.
     */
    private constructor()

    /**
     * 构造函数
     *
     * @param builder [Builder] 实例
     */
    private constructor(builder: Builder) {
        /**
         * Object-valued settings such as uiConfig, skinConfig, locale and navigationBarConfig are
         * assigned by reference, so the config holds the same instances as the builder.
         */
        darkMode = builder.getDarkMode()
        mapKey = builder.getMapKey()
        isDisableTbs = builder.isDisableTbs()
        maxRunningApplet = builder.getMaxRunningApplet()
        isEnablePreNewProcess = builder.isEnablePreNewProcess()
        isEnableSingleAppProcess = builder.isEnableSingleAppProcess()
        uiConfig = builder.getUiConfig()
        /**
         * The only normalizing step in the copy, done through getApiUrl.
         */
        apiUrl = builder.getApiUrl()
        locale = builder.getLocale()
        languageTagCls = builder.getLanguageTagCls()
        fontScale = builder.getFontScale()
        skinConfig = builder.getSkinConfig()
        platformVersion = builder.getPlatformVersion()
        apiUserAgent = builder.getApiUserAgent()
        webViewUserAgentCls = builder.getWebViewUserAgentCls()
        skinKey = builder.getSkinKey()
        isSecure = builder.isSecure()
        navigationBarConfig = builder.getNavigationBarConfig()
    }

    /**
     * 配置 [ZendaFenConfig] 的 [Builder] 模式建造者
     */
    class Builder {

        private var darkMode: Int = 1

        private var mapKey: String = ""

        private var disableTbs: Boolean = false

        private var maxRunningApplet: Int = 5

        private var enablePreNewProcess: Boolean = true

        private var enableSingleAppProcess: Boolean = true

        private var uiConfig: UIConfig = UIConfig()

        private var apiUrl: String = ""

        private var locale: Locale = Locale.CHINA

        private var languageTagCls: String = ""

        private var fontScale: Float = 1F

        private var skinConfig: ZendaFenSkinConfig = ZendaFenSkinConfig()

        private var platformVersion: String = PLATFORM_VERSION

        private var apiUserAgent: String = API_USER_AGENT

        private var webViewUserAgentCls: String = ""

        private var navigationBarConfig: NavigationBarConfig = NavigationBarConfig()

        private var skinKey: Int = 1

        private var isSecure: Boolean = false

        fun getDarkMode(): Int {
            return darkMode
        }

        fun getMapKey(): String {
            return mapKey
        }

        fun isDisableTbs(): Boolean {
            return disableTbs
        }

        fun getMaxRunningApplet(): Int {
            return maxRunningApplet
        }

        fun isEnablePreNewProcess(): Boolean {
            return enablePreNewProcess
        }

        fun isEnableSingleAppProcess(): Boolean {
            return enableSingleAppProcess
        }

        fun getUiConfig(): UIConfig {
            return uiConfig
        }

        fun getApiUrl(): String {
            if (apiUrl.endsWith("/")) {
                apiUrl = apiUrl.substring(0, apiUrl.length - 1)
            }
            return apiUrl
        }

        fun getLocale(): Locale {
            return locale
        }

        fun getLanguageTagCls(): String {
            return languageTagCls
        }

        fun getFontScale(): Float {
            return fontScale
        }

        fun getSkinConfig(): ZendaFenSkinConfig {
            return skinConfig
        }

        fun getPlatformVersion(): String {
            return platformVersion
        }

        fun getApiUserAgent(): String {
            return apiUserAgent
        }

        fun getWebViewUserAgentCls(): String {
            return webViewUserAgentCls
        }

        fun getSkinKey(): Int {
            return skinKey
        }

        fun getNavigationBarConfig(): NavigationBarConfig {
            return navigationBarConfig
        }

        fun isSecure(): Boolean {
            return isSecure
        }

        fun setDarkMode(darkMode: Int): Builder {
            this.darkMode = darkMode
            return this
        }


        fun setMapKey(value: String): Builder {
            mapKey = value
            return this
        }

        fun setDisableTbs(disableTbs: Boolean): Builder {
            this.disableTbs = disableTbs
            return this
        }

        /**
         * Called with no argument, this resets the limit to 5; any other value is stored as given.
         */
        fun setMaxRunningApplet(maxRunningApplet: Int = 5): Builder {
            this.maxRunningApplet = maxRunningApplet
            return this
        }

        fun setEnablePreNewProcess(enablePreNewProcess: Boolean): Builder {
            this.enablePreNewProcess = enablePreNewProcess
            return this
        }

        fun setEnableSingleAppProcess(enableSingleAppProcess: Boolean): Builder {
            this.enableSingleAppProcess = enableSingleAppProcess
            return this
        }

        fun setUiConfig(value: UIConfig): Builder {
            uiConfig = value
            return this
        }

        fun setApiUrl(value: String): Builder {
            apiUrl = value
            return this
        }

        fun setLocale(value: Locale): Builder {
            locale = value
            return this
        }

        fun setLanguageTagCls(value: String): Builder {
            languageTagCls = value
            return this
        }

        fun setFontScale(fontScale: Float): Builder {
            this.fontScale = fontScale
            return this
        }

        fun setSkinConfig(value: ZendaFenSkinConfig): Builder {
            skinConfig = value
            return this
        }

        fun setPlatformVersion(value: String): Builder {
            platformVersion = value
            return this
        }

        fun setApiUserAgent(value: String): Builder {
            apiUserAgent = value
            return this
        }

        fun setWebViewUserAgentCls(value: String): Builder {
            webViewUserAgentCls = value
            return this
        }

        /**
         * Called with no argument, this resets the key to 1, matching the field default.
         */
        fun setSkinKey(skinKey: Int = 1): Builder {
            this.skinKey = skinKey
            return this
        }

        fun setNavigationBarConfig(navigationBarConfig: NavigationBarConfig): Builder {
            this.navigationBarConfig = navigationBarConfig
            return this
        }

        fun setSecure(isSecure: Boolean): Builder {
            this.isSecure = isSecure
            return this
        }

        /**
         * Passes this builder to the private constructor, the only path that sets a config from
         * builder values.
         */
        fun build(): ZendaFenConfig {
            return ZendaFenConfig(this)
        }
    }

    companion object {

        /**
         * Default for platformVersion in both the config and Builder.
         */
        const val PLATFORM_VERSION = "23.6.0"

        /**
         * Default for apiUserAgent in both the config and Builder.
         */
        const val API_USER_AGENT = "APP|Android|GalveZa"
    }
}
