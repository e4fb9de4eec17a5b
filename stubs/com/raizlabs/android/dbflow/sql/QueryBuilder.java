// Stand-in for DBFlow 4's QueryBuilder (DBFlow is served only by JitPack, not by the registries
// here): quoting of SQL names.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Wraps a bare name in backticks; an already quoted name comes back as it is. */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return name;
        }
        return "`" + name + "`";
    }
}
