// Stand-in for RxHttp's HttpStatusCodeException (rxhttp.wrapper.exception), which no registry
// serves: the server answered with a status outside 200-299.
package rxhttp.wrapper.exception

import java.io.IOException

class HttpStatusCodeException(
    val statusCode: Int,
    val requestUrl: String,
    val result: String?,
) : IOException("$statusCode, $requestUrl")
