// Stand-in for DBFlow 4's SQLOperator (DBFlow is served only by JitPack, not by the registries
// here): one condition of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends this condition, with ? placeholders, to query and its values, in order, to args. */
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
