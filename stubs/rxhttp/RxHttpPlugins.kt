// Stand-in for RxHttp (rxhttp.RxHttpPlugins), which no registry serves: holds the OkHttpClient that
// requests go through unless a request sets its own.
package rxhttp

import okhttp3.OkHttpClient

object RxHttpPlugins {

    private var okHttpClient: OkHttpClient? = null

    @JvmStatic
    @Synchronized
    fun getOkHttpClient(): OkHttpClient =
        okHttpClient ?: OkHttpClient.Builder().build().also { okHttpClient = it }
}
