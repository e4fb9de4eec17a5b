/*
 * Empty marker type the fragment implements and the adapter passes to row holders.
 */
package com.altano.coreflow.history.filter;

public interface HistoryFilterView {
}
