// Stand-in for DBFlow 4's Delete (DBFlow is served only by JitPack, not by the registries here):
// clears model tables.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

public class Delete {

    /** Deletes every row of the model's table. */
    public static void table(Class<?> table) {
        FlowManager.getWritableDatabaseForTable(table)
                .execSQL("DELETE FROM " + FlowManager.getModelAdapter(table).getTableName());
    }

    public static void tables(Class<?>... tables) {
        for (Class<?> t : tables) {
            table(t);
        }
    }
}
