package com.altano.coreflow.inter.filter;

import com.galveza.flowbase.model.filter.FilterRule;

/**
 * Asked to show the full option list of a filter condition.
 */
public interface FilterMoreCallback {

    void showMore(FilterRule filterRule);
}
