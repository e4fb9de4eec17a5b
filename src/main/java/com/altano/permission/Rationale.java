package com.altano.permission;

/**
 * Explains a permission before it is asked for. The explanation continues the request through the
 * executor, or drops it.
 */
public interface Rationale<T> {

    void showRationale(T data, RequestExecutor executor);

    interface RequestExecutor {
        /** Goes on to ask for the permission. */
        void execute();

        /** Gives up; the request is reported denied. */
        void cancel();
    }
}
