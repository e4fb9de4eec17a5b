// Stand-in for RxHttp's ParseException (rxhttp.wrapper.exception), which no registry serves: a
// response body could not be turned into the requested type.
package rxhttp.wrapper.exception

import java.io.IOException

class ParseException(val errorCode: String, message: String?, cause: Throwable? = null) : IOException(message, cause)
