/*
 * Contract for the filter row holders: they receive the view callback and optional layout extras,
 * then bind one item.
 */
package com.altano.coreflow.history.filter.holder;

import com.altano.coreflow.history.filter.HistoryFilterView;

import java.util.List;

public interface FilterItemView<D> {
    void setCallback(HistoryFilterView callback);

    void onExtras(String layoutId, String layoutOrder, String canWrite, String type, String dataModel);

    void onBind(List<D> data, D item, int position);

}
