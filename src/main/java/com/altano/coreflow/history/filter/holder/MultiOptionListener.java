/*
 * Writes a multi-choice grid's selection back to the filter bean and passes the grid's more
 * request to the fragment.
 */
package com.altano.coreflow.history.filter.holder;

import com.altano.coreflow.customfilter.adapter.FilterOptionAdapter;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.history.filter.HistoryFilterFragment;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;

import java.util.List;

/**
 * 类描述：多选选项监听器
 */
public class MultiOptionListener implements FilterOptionAdapter.ChooseListener {

    public final MultiSelectHolder holder;
    public final HistoryFilterBean filterBean;

    public MultiOptionListener(MultiSelectHolder holder, HistoryFilterBean filterBean) {
        this.holder = holder;
        this.filterBean = filterBean;
    }

    @Override
    public void choose(List<Option> chooseList) {
        // An empty selection clears the filter: the value becomes null and the symbol empty.
        if (chooseList.isEmpty()) {
            filterBean.setValue(null);
            filterBean.setSymbol("");
        } else {
            // 如果是多选支持用","号隔开包含多个值
            StringBuilder builder = new StringBuilder();
            // Values are joined with commas, and the substring removes the trailing comma. For
            // example, "a" and "b" build "a,b," and store "a,b". The list is non-empty here, so
            // the length is at least one.
            for (Option option : chooseList) {
                builder.append(option.value).append(",");
            }
            filterBean.setValue(builder.substring(0, builder.length() - 1));
            filterBean.setSymbol("like");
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
