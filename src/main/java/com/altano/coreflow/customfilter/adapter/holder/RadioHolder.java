/*
 * Binds a single-choice filter rule to the same option layout used for multiple choice. onBind
 * marks the row as cascade when the rule's field id matches any entry in InfoDataCache's field
 * list. For a non-"system" rule that shows a tappable text whose taps go to the FilterMoreCallback
 * from bindFilterMore. Otherwise a FilterOptionAdapter in single mode shows at most six cells
 * chosen by getShowOptions. A choice stores one value or title in the rule with symbol "equal",
 * and an empty choice clears both value and symbol to "".
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.view.View;
import android.widget.TextView;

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

public class RadioHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {
    // 单选条件
    private  boolean isCascade=false;

    private TextView titleTv;
    private NoScrollGridView optionGl;
    private FilterMoreCallback filterMoreCallback;
    private TextView inputTv;

    public RadioHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);
        optionGl = itemView.findViewById(IdRes.filter_option_grid);
        inputTv = itemView.findViewById(IdRes.filter_input_text);
    }


    public static int getItemType() {
        return 8;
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
        // Passes the whole rule; the view argument is not used.
        if (filterMoreCallback != null) {
            filterMoreCallback.showMore(bean.getFilterRule());
        }
    }

    /**
     * 获取显示option
     */
    private List<FlowCustomClass.Option> getShowOptions(List<FlowCustomClass.Option> options, List<FlowCustomClass.Option> selectOptions) {
        // With six or fewer options all are shown. With more, six cells are returned: five options
        // and a trailing Option(null, null). Only the first selected option is considered.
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
                FlowCustomClass.Option selectOption = selectOptions.get(0);
                int index = options.indexOf(selectOption);
                // A selection past the first five is moved to the front, followed by options 0 to
                // 3. For example, 9 options with index 6 selected give 6, 0, 1, 2, 3 and the extra
                // cell. Otherwise the first five options are shown.
                if (index > 4) {
                    temp.add(selectOption);
                    for (int i = 0; i < 4; i++) {
                        temp.add(options.get(i));
                    }
                    temp.add(new FlowCustomClass.Option(null, null));
                } else {
                    for (int i = 0; i < 5; i++) {
                        temp.add(options.get(i));
                    }
                    temp.add(new FlowCustomClass.Option(null, null));
                }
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

    /**
     * Each bind rebuilds the row for itemData, creating a new adapter and listener bound to that
     * item.
     */
    @Override
    public void onBind(List<FilterAdapterBean> data, FilterAdapterBean itemData, int position) {
        titleTv.setText(itemData.getFilterRule().getTitle());
        // 判断是否是联动控件id
        isCascade = false;
        List<FilterField> tempFieldlist = InfoDataCache.getInstance().fieldList;
        for (FilterField filterField : tempFieldlist) {
            // The loop does not stop at a match; any matching entry marks the row.
            if ( filterField.getId().equals(itemData.getFilterRule().getField())) {
                isCascade = true;
            }
        }
        if (isCascade && !"system".equals(itemData.getFilterRule().getSchemType())) {
            //联动类型控件
            inputTv.setVisibility(View.VISIBLE);
            optionGl.setVisibility(View.GONE);
            inputTv.setOnClickListener(v -> showMoreOptions(itemData, v));
            // Shows FieldValueUtil's display form of the stored value for this schema.
            inputTv.setText(FieldValueUtil.getShowValue(itemData.getFilterRule().getSchema(), itemData.getFilterRule().getValue()));

        } else {
            // 普通类型控件
            inputTv.setVisibility(View.GONE);
            optionGl.setVisibility(View.VISIBLE);
            List<FlowCustomClass.Option> data_temp = null;
            if (!"system".equals(itemData.getFilterRule().getSchemType())) {
                // Used directly, unlike the system branch, which copies into a new list;
                // getShowOptions only reads it.
                data_temp = FieldOptionUtil.getRadioMultiOptions(itemData.getFilterRule().getSchema());
            } else {
                data_temp = new ArrayList<>(FieldOptionUtil.getRadioMultiSystemOptions(itemData.getFilterRule().getSchema()));
            }

            // 获取选择的option
            List<FlowCustomClass.Option> selectOptions = FieldOptionUtil.getSelectRadioOption(itemData.getFilterRule().getValue(), data_temp);
            // 获取显示的option
            List<FlowCustomClass.Option> showOptions = getShowOptions(data_temp, selectOptions);
            // The adapter gets the trimmed list to draw, the full selected list and single mode.
            FilterOptionAdapter filterOptionAdapter = new FilterOptionAdapter(optionGl.getContext())
                    .setOptions(showOptions)
                    .setSelectOption(selectOptions)
                    .setMultiple(false)
                    .setChooseListener(new FilterOptionAdapter.ChooseListener() {
                        @Override
                        public void choose(List<FlowCustomClass.Option> select) {
                            // Unlike the multiple-choice row, an emptied choice stores "" rather
                            // than null as the value.
                            if (select.isEmpty()) {
                                itemData.getFilterRule().setValue("");
                                itemData.getFilterRule().setSymbol("");
                            } else {
                                // Only the first entry of select is used: its value for "system"
                                // rules, its title otherwise.
                                if (("system").equals(itemData.getFilterRule().getSchemType())) {
                                    itemData.getFilterRule().setValue(select.get(0).value);
                                } else {
                                    itemData.getFilterRule().setValue(select.get(0).title);
                                }
                                itemData.getFilterRule().setSymbol("equal");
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
