// Stand-in for the RxHttp class that RxHttp's compiler generates (rxhttp.wrapper.param.RxHttp), which
// no registry serves: builds one OkHttp request (GET, or a multipart form POST) with its headers
// and parts, and sends it through RxHttpPlugins' OkHttpClient or the one set on the request.
package rxhttp.wrapper.param

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import rxhttp.RxHttpPlugins

class RxHttp private constructor(private val method: String, private val url: String) {

    private val headers = LinkedHashMap<String, String>()
    private val parts = ArrayList<MultipartBody.Part>()
    private var okClient: OkHttpClient? = null

    companion object {
        @JvmStatic
        fun get(url: String) = RxHttp("GET", url)

        @JvmStatic
        fun postForm(url: String) = RxHttp("POST", url)
    }

    fun addHeader(key: String, value: String) = apply { headers[key] = value }

    fun addAllHeader(headers: Map<String, String>) = apply { this.headers.putAll(headers) }

    fun addPart(requestBody: RequestBody) = apply { parts.add(MultipartBody.Part.create(requestBody)) }

    fun setOkClient(client: OkHttpClient) = apply { okClient = client }

    /** The request body is passed through wrapBody, e.g. to count the bytes sent. */
    internal fun newCall(wrapBody: (RequestBody) -> RequestBody = { it }): Call {
        val builder = Request.Builder().url(url)
        headers.forEach { (k, v) -> builder.addHeader(k, v) }
        if (method == "GET") {
            builder.get()
        } else {
            val body = if (parts.isEmpty()) FormBody.Builder().build()
            else MultipartBody.Builder().setType(MultipartBody.FORM).apply { parts.forEach { addPart(it) } }.build()
            builder.method(method, wrapBody(body))
        }
        return (okClient ?: RxHttpPlugins.getOkHttpClient()).newCall(builder.build())
    }
}
