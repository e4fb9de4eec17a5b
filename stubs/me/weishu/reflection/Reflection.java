// Stand-in for me.weishu.reflection's Reflection (FreeReflection; no registry serves it): lifts
// the platform's restriction on hidden APIs for this process by reaching
// VMRuntime.setHiddenApiExemptions through reflection on the reflection methods themselves.
// Returns 0 when the restriction is lifted or absent (before Android 9), -1 when the platform
// refuses.
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class Reflection {

    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Object[]{new Class<?>[]{String[].class}});
            Object runtime = getRuntime.invoke(null);
            // "L" is the prefix of every class descriptor, so every hidden member is exempted.
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return 0;
        } catch (Throwable e) {
            return -1;
        }
    }
}
