// Stand-in for RxHttp's Progress (rxhttp.wrapper.entity), which no registry serves: bytes moved so
// far of an upload or download, and the percentage (totalSize is -1 when unknown).
package rxhttp.wrapper.entity

class Progress(val currentSize: Long, val totalSize: Long) {

    /** 0-100; 0 while the total is unknown. */
    val progress: Int
        get() = if (totalSize > 0) (currentSize * 100 / totalSize).toInt() else 0

    override fun toString() = "Progress{progress=$progress, currentSize=$currentSize, totalSize=$totalSize}"
}
