/*
 * Kotlin lambda object that parses a two-character hex chunk into one byte, as used by
 * HexCodec.hexToBytes.
 */
package app.hybrid.util;

import kotlin.text.CharsKt;

public final class HexByteParser extends kotlin.jvm.internal.Lambda<Byte> implements kotlin.jvm.functions.Function1<String, Byte> {
    public static final HexByteParser INSTANCE = new HexByteParser();

    public HexByteParser() {
        super(1);
    }

    @Override
    public final Byte invoke(String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "it");
        CharsKt.checkRadix(16);
        // For two digits parseInt gives 0 to 255, and the cast narrows the result, so "ff" becomes
        // -1. A non-hex character throws NumberFormatException.
        return (byte) Integer.parseInt(str, 16);
    }
}
