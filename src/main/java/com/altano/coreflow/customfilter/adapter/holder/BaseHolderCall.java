package com.altano.coreflow.customfilter.adapter.holder;

import com.altano.coreflow.inter.filter.FilterMoreCallback;

import java.util.List;

/**
 * A custom-filter row holder: bound to its rule, and given the callback that opens the "more"
 * choices of a rule.
 */
public interface BaseHolderCall<T> {
    void onBind(List<T> beans, T bean, int position);

    void bindFilterMore(FilterMoreCallback filterMoreCallback);
}
