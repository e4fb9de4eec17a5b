// Stand-in for RongCloud IMLib's io.rong.imlib.common.SavePathUtils (not served by any registry): the
// root folder of the IM's saved files. No custom save path can be set in this build, so the default
// folder the caller passes is the root.
package io.rong.imlib.common;

public class SavePathUtils {
    public static String getSavePath(String defaultPath) {
        return defaultPath;
    }
}
