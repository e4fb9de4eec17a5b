package app.hybrid.sdk.core.util

import app.hybrid.util.HexCodec

/** Lower-case hex text of the bytes, two digits each, e.g. {10, -1} gives "0aff". */
fun ByteArray.bytesToHex(): String = HexCodec.bytesToHex(this)
