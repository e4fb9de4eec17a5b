package app.hybrid.util;

public final class HexByteFormatter extends r.c0.d.n_2 implements r.c0.c.l {
    public static final HexByteFormatter INSTANCE = new HexByteFormatter();

    public HexByteFormatter() {
        super(1);
    }

    /**
     * %02x on a Byte prints its unsigned value, so -1 gives "ff" and 10 gives "0a".
     */
    public final CharSequence format(byte b) {
        String format = String.format("%02x", Byte.valueOf(b));
        r.c0.d.l.f(format, "format(\"%02x\", it)");
        return format;
    }

    @Override
    public Object invoke(Object obj) {
        return format(((Number) obj).byteValue());
    }
}
