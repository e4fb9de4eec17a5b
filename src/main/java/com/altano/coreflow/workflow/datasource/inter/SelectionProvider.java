package com.altano.coreflow.workflow.datasource.inter;

/**
 * A list that can be searched: the page passes the typed keyword on (empty shows everything).
 */
public interface SelectionProvider {
    void onSearch(String key);
}
