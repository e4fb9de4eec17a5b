// Stand-in for DBFlow 4's FlowManager (DBFlow is served only by JitPack, not by the registries
// here): holds the app context and finds the database and table adapter of each model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();

    private FlowManager() {
    }

    /** Must run once, before any database use, usually from the Application. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (databases.isEmpty()) {
            GeneratedDatabaseHolder.register();
        }
    }

    static synchronized void addDatabase(DatabaseDefinition definition) {
        databases.put(definition.getAssociatedDatabaseClassFile(), definition);
        for (ModelAdapter<?> adapter : definition.getModelAdapters()) {
            modelAdapters.put(adapter.getModelClass(), adapter);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return context;
    }

    private static void checkInit() {
        getContext();
    }

    /** The database declared by the given @Database class. */
    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        checkInit();
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("No database is declared by " + databaseClass.getName());
        }
        return definition;
    }

    /** The adapter of the model's table; a subclass of a model class uses its model's table. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        checkInit();
        for (Class<?> c = modelClass; c != null; c = c.getSuperclass()) {
            ModelAdapter<?> adapter = modelAdapters.get(c);
            if (adapter != null) return (ModelAdapter<T>) adapter;
        }
        throw new IllegalArgumentException(modelClass.getName() + " is not a table of any database");
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> modelClass) {
        return getModelAdapter(modelClass).getDatabaseDefinition().getWritableDatabase();
    }
}
