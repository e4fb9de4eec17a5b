package com.galveza.db;

/**
 * The app's DBFlow database, holding the tables of com.galveza.db.entity. Its definition (the
 * tables' adapters) is AppDatabase_Database.
 */
public final class AppDatabase {
    public static final String NAME = "AppDatabase";
    public static final int VERSION = 1;

    private AppDatabase() {
    }
}
