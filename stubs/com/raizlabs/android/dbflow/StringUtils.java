// Stand-in for DBFlow 4's StringUtils (DBFlow is served only by JitPack, not by the registries here).
package com.raizlabs.android.dbflow;

public class StringUtils {

    /** True when s holds at least one character. */
    public static boolean isNotNullOrEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
