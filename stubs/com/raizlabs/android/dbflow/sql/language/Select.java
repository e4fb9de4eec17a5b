// Stand-in for DBFlow 4's Select (DBFlow is served only by JitPack, not by the registries here):
// the SELECT part of a query on a model's table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    final boolean count;

    /** Selects whole rows, read back as models. */
    public Select() {
        this(false);
    }

    Select(boolean count) {
        this.count = count;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
