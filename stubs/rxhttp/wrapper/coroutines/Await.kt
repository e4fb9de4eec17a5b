// Stand-in for RxHttp's Await (rxhttp.wrapper.coroutines), which no registry serves: a request that
// runs when awaited.
package rxhttp.wrapper.coroutines

interface Await<T> {
    suspend fun await(): T
}
