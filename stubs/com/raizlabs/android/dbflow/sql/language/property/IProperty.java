// Stand-in for DBFlow 4's IProperty (DBFlow is served only by JitPack, not by the registries
// here): a column of a table.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The column name as it goes into SQL, in backticks. */
    String getQuery();
}
