// Stand-in for DBFlow 4's Operator (DBFlow is served only by JitPack, not by the registries here):
// a comparison of one column with a value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    public T value() {
        return value;
    }

    /** "`column`=?" with the value as argument; a null value compares with IS NULL. */
    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        if (value == null) {
            query.append(column).append(" IS NULL");
        } else {
            query.append(column).append("=?");
            args.add(value);
        }
    }
}
