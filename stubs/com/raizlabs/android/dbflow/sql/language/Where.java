// Stand-in for DBFlow 4's Where (DBFlow is served only by JitPack, not by the registries here): a
// query with its conditions, run against the model's database.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    private String sql(ModelAdapter<T> adapter, List<Object> args, String limit) {
        StringBuilder q = new StringBuilder("SELECT ");
        if (from.select.count) {
            q.append("COUNT(*)");
        } else {
            IProperty[] columns = adapter.getAllColumnProperties();
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) q.append(',');
                q.append(columns[i].getQuery());
            }
        }
        q.append(" FROM ").append(adapter.getTableName());
        if (!conditions.isEmpty()) {
            q.append(" WHERE ");
            conditions.appendConditionToQuery(q, args);
        }
        if (limit != null) q.append(" LIMIT ").append(limit);
        return q.toString();
    }

    private FlowCursor run(DatabaseWrapper db, String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<Object> args = new ArrayList<>();
        String sql = sql(adapter, args, limit);
        return db.rawQuery(sql, args);
    }

    /** All matching rows as models. */
    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> list = new ArrayList<>();
        try (FlowCursor cursor = run(FlowManager.getWritableDatabaseForTable(from.table), null)) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    /** The first matching row as a model, or null when none matches. */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        try (FlowCursor cursor = run(FlowManager.getWritableDatabaseForTable(from.table), "1")) {
            if (!cursor.moveToFirst()) return null;
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        }
    }

    /** Number of matching rows, read in the given database. */
    public long count(DatabaseWrapper db) {
        try (FlowCursor cursor = run(db, null)) {
            if (!cursor.moveToFirst()) return 0;
            // A COUNT(*) select gives one row with the number; a row select gives the rows.
            return from.select.count ? cursor.getLong(0) : cursor.getCount();
        }
    }

    /** True when at least one row matches, read in the given database. */
    public boolean hasData(DatabaseWrapper db) {
        return count(db) > 0;
    }
}
