package com.altano.coreflow.inter.filter;

/**
 * Gets the result of a filter drawer: the filter parameters chosen.
 */
public interface FilterResultCallback {

    void onFilterResult(Object params);
}
