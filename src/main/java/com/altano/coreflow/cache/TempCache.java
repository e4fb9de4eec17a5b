package com.altano.coreflow.cache;

/**
 * Hands an object to the next page without parcelling it (e.g. the edited row back to the
 * sub-table page). Whoever reads it takes it as the type the writer put.
 */
public class TempCache {

    public static Object obj;

    private TempCache() {
    }
}
