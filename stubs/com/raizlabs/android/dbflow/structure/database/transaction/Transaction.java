// Stand-in for DBFlow 4's Transaction (DBFlow is served only by JitPack, not by the registries
// here): runs an ITransaction in one database transaction on a background thread and reports
// success or failure on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    // Transactions run one after another, in the order they were started.
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success success;
    private final Error error;

    private Transaction(Builder builder) {
        transaction = builder.transaction;
        databaseDefinition = builder.databaseDefinition;
        success = builder.success;
        error = builder.error;
    }

    /** Queues the transaction. */
    public void execute() {
        QUEUE.execute(this::executeSync);
    }

    /** Runs the transaction on the calling thread; everything is rolled back if it throws. */
    public void executeSync() {
        try {
            DatabaseWrapper db = databaseDefinition.getWritableDatabase();
            db.beginTransaction();
            try {
                transaction.execute(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            if (success != null) MAIN.post(() -> success.onSuccess(this));
        } catch (Throwable t) {
            if (error != null) {
                MAIN.post(() -> error.onError(this, t));
            } else {
                throw new RuntimeException("An exception occurred while executing a transaction", t);
            }
        }
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success success;
        Error error;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
