/*
 * Binds one single-choice filter row. It shows the options in a grid and a start/end time row, and
 * the time row appears only while the chosen option's value is "5". onBind passes the bean to
 * bindFilter, which restores the saved times, resolves the selected option from the bean's value
 * and picks which options the grid shows. It then gives the grid a RadioOptionListener, which
 * writes picks back and toggles the time row. Tapping either time view opens a bottom picker, and
 * its callback writes the formatted result into the bean and the tapped view. The holder, the
 * listener and the picker callback all change the same bean.
 */
package com.altano.coreflow.history.filter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.altano.coreflow.IdRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.customfilter.adapter.FilterOptionAdapter;
import com.altano.coreflow.entity.HistoryFilterBean;
import com.altano.coreflow.history.filter.HistoryFilterView;
import com.altano.coreflow.util.FieldOptionUtil;
import com.altano.coreflow.view.NoScrollGridView;
import com.altano.coreflow.workflow.model.FlowCustomClass.Option;
import com.galveza.component.datepicker.datetime.SlideDateTimeListener;
import com.galveza.component.datepicker.datetime.SlideDateTimePicker;
import com.seapeak.recyclebundle.BaseHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateRadioHolder extends BaseHolder implements FilterItemView {

    public TextView titleView;
    public NoScrollGridView optionGrid;
    public TextView hintView;
    /**
     * The start/end time row; both bindFilter and RadioOptionListener.choose set its visibility.
     */
    public LinearLayout radioLayout;
    public TextView startTimeView;
    public TextView endTimeView;
    /**
     * Set through setCallback; RadioOptionListener.showMore casts it to HistoryFilterFragment.
     */
    public HistoryFilterView callback;

    public DateRadioHolder(View view) {
        super(view);
        titleView = view.findViewById(IdRes.filterTitle);
        optionGrid = view.findViewById(IdRes.filterOptionGrid);
        hintView = view.findViewById(IdRes.filterHint);
        radioLayout = view.findViewById(IdRes.filterTimeLayout);
        startTimeView = view.findViewById(IdRes.filterStartTime);
        endTimeView = view.findViewById(IdRes.filterEndTime);
    }

    /**
     * Both click handlers pass the tapped view's context, which showDateTimePicker must be able to
     * cast to FragmentActivity.
     */
    private void onStartClick(HistoryFilterBean filterBean, View view) {
        showDateTimePicker(view.getContext(), true, filterBean);
    }

    private void onEndClick(HistoryFilterBean filterBean, View view) {
        showDateTimePicker(view.getContext(), false, filterBean);
    }

    @Override
    public void setCallback(HistoryFilterView callback) {
        this.callback = callback;
    }

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException. The picker
     * always opens at the current time, not at the time already saved in the bean.
     */
    public final void showDateTimePicker(Context view, final boolean isStartTime, final HistoryFilterBean filterBean) {
        FragmentManager manager = ((FragmentActivity) view).getSupportFragmentManager();
        SlideDateTimePicker picker = new SlideDateTimePicker.Builder(manager)
                .setTitle(view.getString(StringRes.dateTimePickerTitle))
                .setInitialDate(new Date())
                .setIs24HourTime(true)//设置是否是24小时制
                .setDateTimeLength(6)
                .setShowClearDateTime(true)//显示清空按钮
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(DialogFragment dialog, Date date) {
                        // The dialog is dismissed first, so it closes whether the time is cleared
                        // or set.
                        dialog.dismiss();
                        // A null date clears the time: the bean gets an empty string and the
                        // matching view shows it.
                        if (date == null) {
                            if (isStartTime) {
                                filterBean.setStartTime("");
                                // The view is filled from the bean's getter, so it shows exactly
                                // what was stored.
                                startTimeView.setText(filterBean.getStartTime());
                            } else {
                                filterBean.setEndTime("");
                                endTimeView.setText(filterBean.getEndTime());
                            }
                        } else {
                            try {

                                // Formats in the device's default time zone, e.g. five past nine
                                // in the morning gives a time part of "09:05:00". If formatting
                                // throws, the trace is printed and neither the bean nor the view
                                // changes.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String msg = sdf.format(date);
                                if (isStartTime) {
                                    filterBean.setStartTime(msg);
                                    startTimeView.setText(filterBean.getStartTime());
                                } else {
                                    filterBean.setEndTime(msg);
                                    endTimeView.setText(filterBean.getEndTime());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .build();
        picker.showBottom();
    }

    public void bindFilter(final HistoryFilterBean filterBean) {
        titleView.setText(filterBean.getTitle());
        // Both visibilities are set on every bind, so nothing carries over from an earlier bind.
        hintView.setVisibility(View.GONE);
        optionGrid.setVisibility(View.VISIBLE);
        // The listeners are registered again on each bind and capture this bean, so taps write to
        // the item now shown.
        startTimeView.setOnClickListener(v -> onStartClick(filterBean, v));
        endTimeView.setOnClickListener(v -> onEndClick(filterBean, v));

        startTimeView.setText(filterBean.getStartTime());
        endTimeView.setText(filterBean.getEndTime());

        List<Option> options = filterBean.getOptions();

        //处理单选，范围选择
        List<Option> selectedOptions = FieldOptionUtil.getSelectRadioOption(filterBean.getValue(), options);
        // The time row is shown only when the first selected option has value "5", and is hidden
        // both when another option is selected and when nothing is.
        if (!selectedOptions.isEmpty()) {
            if ("5".equals(selectedOptions.get(0).value)) {
                radioLayout.setVisibility(View.VISIBLE);
            } else {
                radioLayout.setVisibility(View.GONE);
            }
        } else {
            radioLayout.setVisibility(View.GONE);
        }

        FilterOptionAdapter optionAdapter = new FilterOptionAdapter(optionGrid.getContext());
        List<Option> optionList = new ArrayList<>();
        // With nothing selected and more than six options, the grid gets options 0–4 plus an empty
        // Option(null, null) entry. For example, 7 options give [0, 1, 2, 3, 4, empty], while 6 or
        // fewer are shown in full with no empty entry.
        if (selectedOptions.isEmpty()) {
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
                Option option = selectedOptions.get(0);
                // A selection past index 4 goes first, followed by options 0–3, so it stays
                // visible. For example, with 9 options and index 7 selected the grid is [7, 0, 1,
                // 2, 3, empty]. indexOf returns -1 when the option is not found, which takes the
                // else branch.
                if (options.indexOf(option) > 4) {
                    optionList.add(option);
                    for (int i = 0; i < 4; i++) {
                        optionList.add(options.get(i));
                    }
                    optionList.add(new Option(null, null));
                } else {
                    for (int i = 0; i < 5; i++) {
                        optionList.add(options.get(i));
                    }
                    optionList.add(new Option(null, null));
                }
            } else {
                optionList.addAll(options);
            }
        }
        // selectedOptions is also handed to the listener, which reads its first element to decide on
        // the time row.
        optionGrid.setAdapter(optionAdapter.setOptions(optionList)
                .setSelectOption(selectedOptions)
                .setMultiple(false)
                .setChooseListener(new RadioOptionListener(this, filterBean, selectedOptions)));
    }

    /**
     * The bean must be a HistoryFilterBean, or the cast throws.
     */
    @Override
    public void onBind(List data, Object bean, int position) {
        bindFilter((HistoryFilterBean) bean);
    }

    @Override
    public void onExtras(String extras1, String extras2, String extras3, String extras4, String extras5) {

    }

}
