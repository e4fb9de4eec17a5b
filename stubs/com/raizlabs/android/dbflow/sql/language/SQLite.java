// Stand-in for DBFlow 4's SQLite (DBFlow is served only by JitPack, not by the registries here):
// entry points of the query language.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    /** SELECT * ... */
    public static Select select() {
        return new Select();
    }

    /** SELECT COUNT(*) ... */
    public static Select selectCountOf() {
        return new Select(true);
    }
}
