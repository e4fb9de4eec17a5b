// Stand-in for RxHttp's coroutine extensions (package rxhttp), which no registry serves. Requests run
// on Dispatchers.IO through OkHttp; a status outside 200-299 throws HttpStatusCodeException; bodies
// become String as they are, other types through Gson (ParseException when that fails). Progress
// callbacks run in the caller's coroutine context.
package rxhttp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.lang.reflect.Type
import kotlin.coroutines.ContinuationInterceptor

inline fun <reified T> RxHttp.toAwait(): Await<T> = toAwait(object : TypeToken<T>() {}.type)

fun <T> RxHttp.toAwait(type: Type): Await<T> = object : Await<T> {
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        newCall().execute().use { convert(it, type) }
    }
}

/** Awaits and wraps the value or the failure. */
suspend fun <T> Await<T>.awaitResult(): Result<T> = runCatching { await() }

/** Sends the request, reporting the bytes uploaded, and emits the parsed body. */
inline fun <reified T> RxHttp.toFlow(noinline progress: suspend (Progress) -> Unit): Flow<T> =
    toFlow(object : TypeToken<T>() {}.type, progress)

fun <T> RxHttp.toFlow(type: Type, progress: suspend (Progress) -> Unit): Flow<T> = channelFlow {
    val updates = Channel<Progress>(Channel.CONFLATED)
    val reporter = launch { for (p in updates) progress(p) }
    val value: T = withContext(Dispatchers.IO) {
        newCall { body -> CountingRequestBody(body) { updates.trySend(it) } }.execute().use { convert(it, type) }
    }
    updates.close()
    reporter.join()
    send(value)
}

/** Saves the body to destPath (creating its folder) and returns destPath; reports the bytes saved. */
fun RxHttp.toDownload(destPath: String, progress: (suspend (Progress) -> Unit)? = null): Await<String> =
    object : Await<String> {
        override suspend fun await(): String {
            val caller = currentCoroutineContext()[ContinuationInterceptor] ?: Dispatchers.Unconfined
            return withContext(Dispatchers.IO) {
                newCall().execute().use { response ->
                    if (!response.isSuccessful) throw statusError(response)
                    val body = response.body ?: throw ParseException(response.code.toString(), "response body is null")
                    val total = body.contentLength()
                    val file = File(destPath)
                    file.parentFile?.mkdirs()
                    var done = 0L
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8 * 1024)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                val p = Progress(done, total)
                                if (progress != null && p.progress != lastPercent) {
                                    lastPercent = p.progress
                                    withContext(caller) { progress(p) }
                                }
                            }
                        }
                    }
                    destPath
                }
            }
        }
    }

private fun statusError(response: Response) =
    HttpStatusCodeException(response.code, response.request.url.toString(), runCatching { response.body?.string() }.getOrNull())

@Suppress("UNCHECKED_CAST")
private fun <T> convert(response: Response, type: Type): T {
    if (!response.isSuccessful) throw statusError(response)
    val text = response.body?.string() ?: throw ParseException(response.code.toString(), "response body is null")
    if (type == String::class.java) return text as T
    return try {
        Gson().fromJson<T>(text, type) ?: throw ParseException(response.code.toString(), "empty body for $type")
    } catch (e: RuntimeException) {
        throw ParseException(response.code.toString(), e.message, e)
    }
}

/** Reports how many bytes of the wrapped body have been written. */
private class CountingRequestBody(private val delegate: RequestBody, private val onProgress: (Progress) -> Unit) :
    RequestBody() {
    override fun contentType(): MediaType? = delegate.contentType()
    override fun contentLength(): Long = delegate.contentLength()
    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                onProgress(Progress(written, total))
            }
        }.buffer()
        delegate.writeTo(counting)
        counting.flush()
    }
}
