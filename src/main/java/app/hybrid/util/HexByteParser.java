package app.hybrid.util;

import r.j0.a;

public final class HexByteParser extends r.c0.d.n_2<Byte> implements r.c0.c.l<String, Byte> {
    public static final HexByteParser INSTANCE = new HexByteParser();

    public HexByteParser() {
        super(1);
    }

    @Override
    public final Byte invoke(String str) {
        r.c0.d.l.g(str, "it");
        a.a(16);
        return (byte) Integer.parseInt(str, 16);
    }
}
