// Stand-in for Huolala's glog-android (glog.android.Glog), which no registry serves. Only the
// process-wide initialisation the app makes is here; the level decides whether the library's own
// internal diagnostics (here: its start-up line) reach logcat.
package glog.android;

import android.util.Log;

public final class Glog {

    public enum InternalLogLevel {
        InternalLogLevelDebug, InternalLogLevelInfo, InternalLogLevelWarning, InternalLogLevelError, InternalLogLevelNone
    }

    private Glog() {
    }

    public static void initialize(InternalLogLevel level) {
        if (level.ordinal() <= InternalLogLevel.InternalLogLevelInfo.ordinal()) {
            Log.i("Glog", "initialized, internal log level " + level);
        }
    }
}
