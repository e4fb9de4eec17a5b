package app.hybrid.util;

import java.util.Iterator;

import r.j0.v_2;

public final class HexCodec {
    /**
     * Each byte is formatted by HexByteFormatter with no separator, so {10, -1} gives "0aff".
     */
    public static final String bytesToHex(byte[] bytes) {
        r.c0.d.l.g(bytes, "<this>");
        return r.x.i_2.B(bytes, "", null, null, 0, null, HexByteFormatter.INSTANCE, 30, null);
    }

    /**
     * Odd length throws IllegalStateException, and an empty string gives an empty array. Each
     * character pair goes to HexByteParser.
     */
    public static final byte[] hexToBytes(String hex) {
        r.c0.d.l.g(hex, "<this>");
        if (hex.length() % 2 == 0) {
            // Parse the string two characters at a time
            Iterator iterator = r.i0.n_2.p(v_2.P0(hex, 2), HexByteParser.INSTANCE).iterator();
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = ((Number) iterator.next()).byteValue();
            }
            return bytes;
        } else {
            throw new IllegalStateException("Must have an even length".toString());
        }
    }
}
