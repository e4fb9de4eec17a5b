/*
 * Applies a single-choice pick to the filter bean and shows or hides the holder's time row to
 * match. It also passes the grid's more request to the fragment.
 */
package com.altano.coreflow.history.filter.holder;

import android.view.View;

import com.altano.coreflow.customfilter.adapter.FilterOptionAdapter;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.history.filter.HistoryFilterFragment;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;

import java.util.List;

/**
 * 类描述：单选选项监听器
 */
public class RadioOptionListener implements FilterOptionAdapter.ChooseListener {

    public final DateRadioHolder holder;
    public final HistoryFilterBean filterBean;
    public final List selectRadioOption;

    public RadioOptionListener(DateRadioHolder holder, HistoryFilterBean filterBean, List selectRadioOption) {
        this.holder = holder;
        this.filterBean = filterBean;
        this.selectRadioOption = selectRadioOption;
    }

    @Override
    public void choose(List<Option> chooseList) {
        // An empty selection stores an empty string as the value (the multi-choice listener stores
        // null) and hides the time row.
        if (chooseList.isEmpty()) {
            filterBean.setValue("");
            filterBean.setSymbol("");
            if (holder.radioLayout.getVisibility() == View.VISIBLE) {
                holder.radioLayout.setVisibility(View.GONE);
            }
        } else {
            // Visibility and symbol follow the chosen option. Value "5" shows the start/end time
            // row and uses the chosen title as the symbol.
            if ("5".equals(chooseList.get(0).value)) {
                holder.radioLayout.setVisibility(View.VISIBLE);
                filterBean.setSymbol(chooseList.get(0).title);
            } else {
                // The symbol is left as it was when the option is not "5".
                holder.radioLayout.setVisibility(View.GONE);
            }
            // The stored value is always the first chosen option's value.
            filterBean.setValue(chooseList.get(0).value);
        }
    }

    @Override
    public void showMore() {
        // A null callback is skipped; a callback that is not a HistoryFilterFragment throws
        // ClassCastException.
        if (holder.callback != null) {
            ((HistoryFilterFragment) holder.callback).openMoreFilter(filterBean);
        }
    }

}
