/*
 * Single-method callback that receives a boolean flag and an int count.
 */
package com.altano.coreflow.workflow.datasource.inter;

public interface SelectionStateListener {
    void onSelectionChanged(boolean canSelect, int count);
}
