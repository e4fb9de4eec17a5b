/*
 * Single-method callback with no arguments and no result.
 */
package com.altano.coreflow.workflow.datasource.inter;

public interface CompletionListener {
    void onComplete();
}
