// Stand-in for DBFlow 4's Property (DBFlow is served only by JitPack, not by the registries here):
// a typed column of a model's table, used to build conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    /** column = value. */
    public Operator<T> is(T value) {
        return new Operator<>(getQuery(), value);
    }

    /** column = value; the same as is. */
    public Operator<T> eq(T value) {
        return is(value);
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
