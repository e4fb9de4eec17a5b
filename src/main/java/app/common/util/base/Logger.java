package app.common.util.base;

import android.util.Log;

/**
 * App log: each message is the given parts joined by spaces, written to logcat under the tag.
 */
public final class Logger {

    private Logger() {
    }

    /** Debug-level information. */
    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    /** Same level as {@link #i}; used for lifecycle and state messages. */
    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    /** A record of a request or event (e.g. method, body, cookies, caller stack). */
    public static void log(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    private static String join(Object... parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
