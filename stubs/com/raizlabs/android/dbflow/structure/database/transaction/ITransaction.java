// Stand-in for DBFlow 4's ITransaction (DBFlow is served only by JitPack, not by the registries
// here): the work a Transaction runs inside one database transaction.
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {
    void execute(DatabaseWrapper databaseWrapper);
}
