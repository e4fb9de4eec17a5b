/*
 * Converts byte arrays to lowercase hex strings and back. Formatting of each byte is left to
 * HexByteFormatter, and parsing of each two-character chunk to HexByteParser.
 */
package app.hybrid.util;

import java.util.Iterator;

import kotlin.text.StringsKt;

public final class HexCodec {
    public static final String bytesToHex(byte[] bytes) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bytes, "<this>");
        // The separator, prefix and postfix are empty and the limit is -1, so nothing is truncated
        // and "..." never appears. {10, -1} gives "0aff".
        return kotlin.collections.ArraysKt.joinToString(bytes, "", "", "", -1, "...", HexByteFormatter.INSTANCE);
    }

    public static final byte[] hexToBytes(String hex) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(hex, "<this>");
        // An odd length throws IllegalStateException, and an empty string gives an empty array.
        if (hex.length() % 2 == 0) {
            // Parse the string two characters at a time
            Iterator iterator = kotlin.sequences.SequencesKt.map(StringsKt.chunkedSequence(hex, 2), HexByteParser.INSTANCE).iterator();
            byte[] bytes = new byte[hex.length() / 2];
            // The mapped sequence is lazy, and the loop pulls exactly length/2 chunks. "0aFF"
            // gives {10, -1}, because parsing accepts both letter cases.
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = ((Number) iterator.next()).byteValue();
            }
            return bytes;
        } else {
            throw new IllegalStateException("Must have an even length".toString());
        }
    }
}
