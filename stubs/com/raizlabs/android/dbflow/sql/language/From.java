// Stand-in for DBFlow 4's From (DBFlow is served only by JitPack, not by the registries here): a
// query on one model's table, without conditions yet.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> {
    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    /** Adds conditions, joined with AND. */
    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator c : conditions) {
            where.and(c);
        }
        return where;
    }

    /** Every row of the table. */
    public List<T> queryList() {
        return new Where<>(this).queryList();
    }

    /** The first row of the table, or null. */
    public T querySingle() {
        return new Where<>(this).querySingle();
    }
}
