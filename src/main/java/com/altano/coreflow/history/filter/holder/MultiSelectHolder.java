/*
 * Binds a multi-choice filter row. It resolves the chosen options from the bean's value, builds at
 * most six grid entries that keep chosen options visible, and gives the grid a MultiOptionListener
 * that writes changes back to the same bean.
 */
package com.altano.coreflow.history.filter.holder;

import android.view.View;
import android.widget.TextView;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.customfilter.adapter.FilterOptionAdapter;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.history.filter.HistoryFilterView;
import com.altano.coreflow.util.FieldOptionUtil;
import com.altano.coreflow.view.NoScrollGridView;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectHolder extends BaseHolder implements FilterItemView {

    public TextView titleView;
    public NoScrollGridView optionGrid;
    public TextView hintView;
    /**
     * Set through setCallback; MultiOptionListener.showMore casts it to HistoryFilterFragment.
     */
    public HistoryFilterView callback;

    public MultiSelectHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(IdRes.filterTitle);
        optionGrid = itemView.findViewById(IdRes.filterOptionGrid);
        hintView = itemView.findViewById(IdRes.filterHint);
    }


    @Override
    public void setCallback(HistoryFilterView callback) {
        this.callback = callback;
    }

    @Override
    public void onBind(List data, Object bean, int position) {
        final HistoryFilterBean filterBean = (HistoryFilterBean) bean;
        String msg = "============================adapter onBind" + position;
        titleView.setText(filterBean.getTitle());
        hintView.setVisibility(View.GONE);
        optionGrid.setVisibility(View.VISIBLE);

        List<Option> options = filterBean.getOptions();
        // The chosen options are worked out from the bean's stored value and are also the grid's
        // preselection.
        List<Option> chooseList = FieldOptionUtil.getHistorySelectMultipleOption(filterBean.getValue(), options);
        FilterOptionAdapter optionAdapter = new FilterOptionAdapter(optionGrid.getContext());
        List<Option> optionList = new ArrayList<>();
        // With nothing chosen this follows the single-choice row: more than six options gives
        // options 0–4 plus an empty entry, otherwise all options.
        if (chooseList.isEmpty()) {
            if (options.size() > 6) {
                for (int i = 0; i < 5; i++) {
                    optionList.add(options.get(i));
                }
                optionList.add(new Option(null, null));
            } else {
                optionList.addAll(options);
            }
        } else {
            if (options.size() > 6) {
                // Positions of the chosen options in the full list, in chooseList order.
                List<Integer> indexList = new ArrayList<>();
                for (Option option : chooseList) {
                    indexList.add(options.indexOf(option));
                }
                // More than five chosen: only the first five chosen are listed.
                if (indexList.size() > 5) {
                    for (int i = 0; i < 5; i++) {
                        optionList.add(options.get(indexList.get(i)));
                    }
                } else {

                    // Only the last chosen index is tested, so this depends on the order of
                    // chooseList. Chosen options go first, then the list is topped up to five from
                    // options 0–4, skipping duplicates. For example, chosen indexes [1, 8] give
                    // [1, 8, 0, 2, 3].
                    if (indexList.get(indexList.size() - 1) > 4) {
                        for (int i = 0, size = indexList.size(); i < size; i++) {
                            optionList.add(options.get(indexList.get(i)));
                        }
                        for (int i = 0; i < 5; i++) {
                            if (optionList.size() < 5) {
                                Option option = options.get(i);
                                if (!optionList.contains(option)) {
                                    optionList.add(option);
                                }
                            }
                        }
                    } else {
                        // The last chosen index is within 0–4, so options 0–4 are listed as they
                        // are. For example, chosen indexes [1, 3] give [0, 1, 2, 3, 4].
                        for (int i = 0; i < 5; i++) {
                            optionList.add(options.get(i));
                        }
                    }
                }
                // The empty Option(null, null) entry is appended in every more-than-six case, so
                // the grid holds at most six entries.
                optionList.add(new Option(null, null));
            } else {
                optionList.addAll(options);
            }
        }
        // Multiple choice is enabled and chooseList is preselected.
        optionGrid.setAdapter(optionAdapter.setOptions(optionList)
                .setSelectOption(chooseList)
                .setMultiple(true)
                .setChooseListener(new MultiOptionListener(this, filterBean)));
    }

    @Override
    public void onExtras(String extras1, String extras2, String extras3, String extras4, String extras5) {

    }
}
