// Stand-in for DBFlow 4's AutoIncrementModelSaver (DBFlow is served only by JitPack, not by the
// registries here): the saver of tables whose key SQLite generates.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    /**
     * A model without a key (0) is inserted without it, so SQLite assigns one, which is then
     * written back into the model; a model that has a key is inserted with it.
     */
    @Override
    public long insert(T model, DatabaseWrapper db) {
        ModelAdapter<T> adapter = getModelAdapter();
        Number key = adapter.getAutoIncrementingId(model);
        boolean hasKey = key != null && key.longValue() > 0;
        DatabaseStatement statement = db.compileStatement(
                hasKey ? adapter.getCompiledStatementQuery() : adapter.getInsertStatementQuery());
        long id;
        try {
            if (hasKey) {
                adapter.bindToStatement(statement, model);
            } else {
                adapter.bindToInsertStatement(statement, model, 0);
            }
            id = statement.executeInsert();
        } finally {
            statement.close();
        }
        if (id > -1) {
            adapter.updateAutoIncrement(model, id);
        }
        return id;
    }
}
