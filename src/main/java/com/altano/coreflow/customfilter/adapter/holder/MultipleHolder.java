/*
 * Binds one multi-choice filter rule to a reusable list row. onBind first checks whether the
 * rule's field id appears in the field list held by InfoDataCache. On a match for a non-"system"
 * rule it shows a tappable text with the current value, and taps go to the FilterMoreCallback
 * stored by bindFilterMore. Otherwise it builds the option list, finds the selected options, trims
 * what is shown to at most six cells with getShowOptions and passes both lists to a
 * FilterOptionAdapter in the grid. Grid choices are written straight back into the rule as a JSON
 * array with symbol "like", or cleared when nothing is left selected.
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.customfilter.adapter.FilterOptionAdapter;
import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.customfilter.model.FilterField;
import com.altano.coreflow.info.util.InfoDataCache;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.altano.coreflow.util.FieldOptionUtil;
import com.altano.coreflow.view.NoScrollGridView;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.galveza.flowbase.util.FieldValueUtil;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class MultipleHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {


    /**
     * Recomputed at the start of every onBind, so a recycled holder never keeps the previous row's
     * result; it only carries the loop's answer to the branch that follows.
     */
    private  boolean isCascade=false;
    // 多选
    private TextView titleTv;
    private NoScrollGridView optionGl;
    private TextView inputTv;
    /**
     * Null until bindFilterMore is called; both tap paths check it, so taps before then do
     * nothing.
     */
    private FilterMoreCallback filterMoreCallback;

    public MultipleHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);
        optionGl = itemView.findViewById(IdRes.filter_option_grid);
        inputTv = itemView.findViewById(IdRes.filter_input_text);
    }


    public static int getItemType() {
        return 5;
    }

    public static int getLayoutId() {
        return LayoutRes.item_filter_option;
    }

    public NoScrollGridView getOptionGl() {
        return optionGl;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    private void showMoreOptions(FilterAdapterBean bean, View v) {
        // Hands the whole filter rule to the callback; the tapped view is not used.
        if (filterMoreCallback != null) {
            filterMoreCallback.showMore(bean.getFilterRule());
        }
    }

    /**
     * 获取显示option
     */
    private List<FlowCustomClass.Option> getShowOptions(List<FlowCustomClass.Option> options, List<FlowCustomClass.Option> selectOptions) {
        // Decides which options the grid draws. With six or fewer options all are shown and
        // nothing is added. With more, the result is five options plus a trailing Option(null,
        // null) cell, e.g. 10 options and nothing selected give options 0 to 4 and the extra cell.
        List<FlowCustomClass.Option> temp = new ArrayList<>();
        if (selectOptions.isEmpty()) {
            // 默认显示，没有选项
            if (options.size() > 6) {
                for (int i = 0; i < 5; i++) {
                    temp.add(options.get(i));
                }
                temp.add(new FlowCustomClass.Option(null, null));
            } else {
                temp.addAll(options);
            }
        } else {
            // 默认显示，选项有值
            if (options.size() > 6) {
                // Positions of the selected options in the full list, in the order of
                // selectOptions; indexOf relies on Option equality.
                List<Integer> selectedIndexes = new ArrayList<>();
                for (FlowCustomClass.Option selectOption : selectOptions) {
                    selectedIndexes.add(options.indexOf(selectOption));
                }
                // With more than five selected, only the first five selected options are shown.
                if (selectedIndexes.size() > 5) {
                    for (int i = 0; i < 5; i++) {
                        temp.add(options.get(selectedIndexes.get(i)));
                    }
                } else {
                    // Only the last recorded position is checked. If it lies past the first five,
                    // the selected options go first and the front of the list fills up to five
                    // without duplicates: with 10 options and positions 1 and 7, temp becomes 1,
                    // 7, then 0, 2, 3, with 1 skipped as already present. Otherwise the first five
                    // options are shown as they are.
                    if (selectedIndexes.get(selectedIndexes.size() - 1) > 4) {
                        for (int i = 0; i < selectedIndexes.size(); i++) {
                            temp.add(options.get(selectedIndexes.get(i)));
                        }
                        for (int i = 0; i < 5; i++) {
                            if (temp.size() < 5) {
                                FlowCustomClass.Option option = options.get(i);
                                if (!temp.contains(option)) {
                                    temp.add(option);
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < 5; i++) {
                            temp.add(options.get(i));
                        }
                    }
                }
                temp.add(new FlowCustomClass.Option(null, null));
            } else {
                temp.addAll(options);
            }
        }
        return temp;
    }

    @Override
    public void bindFilterMore(FilterMoreCallback filterMoreCallback) {
        this.filterMoreCallback = filterMoreCallback;
    }

    @Override
    public void onBind(List<FilterAdapterBean> data, FilterAdapterBean itemData, int position) {
        titleTv.setText(itemData.getFilterRule().getTitle());
        // 判断是否是联动控件id
        isCascade = false;
        List<FilterField> tempFieldlist = InfoDataCache.getInstance().fieldList;
        for (FilterField filterField : tempFieldlist) {
            // The loop does not stop at a match; any matching entry in the cached list marks the
            // row as cascade.
            if ( filterField.getId().equals(itemData.getFilterRule().getField()) ) {
                    isCascade=true;
            }
        }
        // "system" rules always take the grid branch, even when their field appears in the cached
        // list.
        if(isCascade&&!"system".equals(itemData.getFilterRule().getSchemType())){
            // 联动控件 类型控件
            inputTv.setVisibility(View.VISIBLE);
            optionGl.setVisibility(View.GONE);
            inputTv.setOnClickListener(v -> showMoreOptions(itemData,v));
            inputTv.setText(FieldValueUtil.getShowValue(itemData.getFilterRule().getSchema(),itemData.getFilterRule().getValue()));
        }else{
            // 普通类型控件
            inputTv.setVisibility(View.GONE);
            optionGl.setVisibility(View.VISIBLE);
            List<FlowCustomClass.Option> data_temp = null;
           if(!"system".equals(itemData.getFilterRule().getSchemType()))  {
               // Options come from the schema, through the system variant for "system" rules, and
               // are copied into a new list that getShowOptions and the adapter read.
               data_temp = new ArrayList<>(FieldOptionUtil.getRadioMultiOptions(itemData.getFilterRule().getSchema()));
           }else {
               data_temp  = new ArrayList<>(FieldOptionUtil.getRadioMultiSystemOptions(itemData.getFilterRule().getSchema()));
           }
            // 获取选择的option
            List<FlowCustomClass.Option> selectOptions = FieldOptionUtil.getSelectMultipleOption(itemData.getFilterRule().getValue(), data_temp);
            // 获取显示的option
            List<FlowCustomClass.Option> showOptions = getShowOptions( data_temp, selectOptions);
            // The adapter receives the trimmed list to draw but the full selected list, so
            // selections outside the visible cells are still passed to it.
            FilterOptionAdapter filterOptionAdapter = new FilterOptionAdapter(optionGl.getContext())
                    .setOptions(showOptions)
                    .setSelectOption(selectOptions)
                    .setMultiple(true)
                    .setChooseListener(new FilterOptionAdapter.ChooseListener() {
                        @Override
                        public void choose(List<FlowCustomClass.Option> select) {
                            // Clearing the last choice sets the value to null and empties the
                            // symbol.
                            if (select.isEmpty()) {
                                itemData.getFilterRule().setValue(null);
                                itemData.getFilterRule().setSymbol("");
                            } else {
                                // "system" rules store each option's value, others its title;
                                // fastjson serialises the list, e.g. titles A and B become
                                // ["A","B"].
                                List<String> values = new ArrayList<>();
                                for (FlowCustomClass.Option option : select) {
                                    if("system".equals(itemData.getFilterRule().getSchemType())){
                                        values.add(option.value);
                                    }else {
                                        values.add(option.title);
                                    }
                                }
                                itemData.getFilterRule().setValue(JSON.toJSONString(values));
                                itemData.getFilterRule().setSymbol("like");
                            }
                        }

                        @Override
                        public void showMore() {
                            if (filterMoreCallback != null) {
                                filterMoreCallback.showMore(itemData.getFilterRule());
                            }
                        }
                    });
            optionGl.setAdapter(filterOptionAdapter);
        }

    }
}
