/*
 * Single-method interface that returns a list of strings on request.
 */
package com.altano.coreflow.workflow.datasource.inter;

import java.util.List;

public interface ValueSupplier {
    List<String> getValues();
}
