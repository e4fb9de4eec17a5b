/*
 * Kotlin lambda object that turns one byte into a two-digit lowercase hex string.
 * HexCodec.bytesToHex uses it to format each element.
 */
package app.hybrid.util;

public final class HexByteFormatter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final HexByteFormatter INSTANCE = new HexByteFormatter();

    public HexByteFormatter() {
        super(1);
    }

    public final CharSequence format(byte b) {
        // For a Byte argument, %x prints the unsigned value, so (byte) -1 gives "ff" and 10 gives
        // "0a".
        String format = String.format("%02x", Byte.valueOf(b));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "format(\"%02x\", it)");
        return format;
    }

    @Override
    public Object invoke(Object obj) {
        // Generic Function1 entry point. An argument that is not a Number throws
        // ClassCastException.
        return format(((Number) obj).byteValue());
    }
}
