// Stand-in for the GeneratedDatabaseHolder that DBFlow 4's annotation processor writes for an app:
// it lists the app's databases (here the one its @Database class AppDatabase declares).
package com.raizlabs.android.dbflow.config;

import com.galveza.db.AppDatabase_Database;

final class GeneratedDatabaseHolder {

    private GeneratedDatabaseHolder() {
    }

    static void register() {
        FlowManager.addDatabase(new AppDatabase_Database());
    }
}
