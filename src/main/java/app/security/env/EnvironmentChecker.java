package app.security.env;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.altano.appresource.AppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Probes of the environment the app runs in, for the splash screen, which refuses to run when
 * one of them finds something: a hooking framework (Xposed and its kin) in the process, the app
 * running inside another app (a "virtual app" / app cloner), or a rooted system.
 */
public final class EnvironmentChecker {

    private static final String[] XPOSED_CLASSES = {
            "de.robv.android.xposed.XposedBridge",
            "de.robv.android.xposed.XposedHelpers",
            "com.saurik.substrate.MS$2",
    };

    private static final String[] HOOK_LIBRARIES = {
            "XposedBridge.jar", "libxposed", "libsubstrate", "liblspd", "libriru", "frida-agent",
    };

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/local/su", "/su/bin/su", "/system/app/Superuser.apk",
            "/system/xbin/daemonsu", "/sbin/magisk", "/system/bin/magisk",
    };

    private EnvironmentChecker() {
    }

    /**
     * True when Xposed-style classes can be loaded, when a hooking frame is on the current call
     * stack, or when a hooking library is mapped into the process.
     */
    public static boolean isXposedDetected() {
        for (String name : XPOSED_CLASSES) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not present
            }
        }
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            if (cls.startsWith("de.robv.android.xposed") || cls.startsWith("com.saurik.substrate")) {
                return true;
            }
        }
        return mapsContain(HOOK_LIBRARIES);
    }

    /**
     * True when the app's data lives inside another app's directory, which is how app cloners
     * and "virtual" containers run it. processName is the current process (the app's package,
     * maybe with a ":suffix"); dataDir is the app's data directory, or null for the one of the
     * running application.
     */
    public static boolean isVirtualApp(String processName, String dataDir) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        String packageName = processName.contains(":")
                ? processName.substring(0, processName.indexOf(':')) : processName;
        if (dataDir == null) {
            Context context = AppManager.getAppManager().getGlobalContext();
            if (context == null) {
                return false;
            }
            dataDir = context.getApplicationInfo().dataDir;
        }
        if (TextUtils.isEmpty(dataDir)) {
            return false;
        }
        // A cloner keeps the guest's data under its own, e.g.
        // /data/data/<host>/virtual/data/user/0/<package>.
        if (dataDir.contains("/virtual/") || dataDir.contains("/parallel_intl/")) {
            return true;
        }
        int first = dataDir.indexOf("/data/data/");
        if (first < 0) {
            first = dataDir.indexOf("/data/user/");
        }
        if (first >= 0) {
            String rest = dataDir.substring(first);
            String[] parts = rest.split("/");
            // /data/data/<package> or /data/user/<n>/<package>: the owner must be this app.
            String owner = rest.startsWith("/data/data/") ? part(parts, 3) : part(parts, 4);
            return !packageName.equals(owner);
        }
        return false;
    }

    /**
     * True when a su binary or a root manager is installed, or the system is signed with test
     * keys.
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index] : "";
    }

    private static boolean mapsContain(String[] needles) {
        File maps = new File("/proc/self/maps");
        if (!maps.canRead()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(maps))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String needle : needles) {
                    if (line.contains(needle)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
            // unreadable maps: nothing found
        }
        return false;
    }
}
