/*
 * Renders one calendar cell: the day number, a today marker, a selected background, and an
 * optional mark view driven by Utils.loadMarkData. refreshContent recomputes all of these from the
 * current day's date and State each time the cell is refreshed, then hands over to DayView's own
 * refresh.
 */
package com.altano.coreflow.info.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;

/**
 * 自定义DayView，可根据每个日期的个性展示不同的内容
 * 当前天，点击后的天，可以分别进行相应的标注
 */
@SuppressLint("ViewConstructor")
public class CustomDayView extends DayView {

    public TextView tv_num;
    public ImageView markView;
    /**
     * Built once per view; refreshContent compares each cell's date, and its toString form,
     * against it to decide the today marker.
     */
    public final CalendarDate today = new CalendarDate();
    public View selectedView, todayView;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);

        tv_num = findViewById(IdRes.day_num);
        markView = findViewById(IdRes.day_mark);
        selectedView = findViewById(IdRes.day_selected);
        todayView = findViewById(IdRes.day_today);
    }

    @Override
    public IDayRenderer copy() {
        // Returns a new view with the same layout rather than this instance, so the copy has its
        // own child views.
        return new CustomDayView(context, layoutResource);
    }

    /**
     * 这个方法用于提供设置每个天显示的内容，一般情况下，我们需要在这个方法里面调用下super.refreshContent();
     * 你可以在这个方法里面进行一些个性化的处理
     */
    @Override
    public void refreshContent() {
        //获得日期
        CalendarDate date = day.getDate();
        if (date != null) {
            tv_num.setText(String.valueOf(date.day));
            //如果是今日，特殊标记
            if (date.equals(today)) {
                todayView.setVisibility(View.VISIBLE);
            } else {
                todayView.setVisibility(View.GONE);
            }
        }
        //设置前/后月份日期的样式
        if (day.getState() == State.SELECT) {
            selectedView.setVisibility(View.VISIBLE);
            tv_num.setTextColor(Color.WHITE);
        } else if (day.getState() == State.NEXT_MONTH
                || day.getState() == State.PAST_MONTH) {
            selectedView.setVisibility(View.GONE);
            tv_num.setTextColor(getResources().getColor(ColorRes.day_text_other_month));
        } else {
            selectedView.setVisibility(View.GONE);
            tv_num.setTextColor(getResources().getColor(ColorRes.day_text_normal));
        }

        //设置mark
        CalendarDate date1 = day.getDate();//获得日期
        State state = day.getState();//获得状态
        // A mark shows only for dates whose string form is a key in the mark data, and is hidden
        // on the selected cell and on today. A stored value of "0" enables the mark view and any
        // other value disables it.
        if (date1 != null && Utils.loadMarkData().containsKey(date1.toString())) {
            if (state == State.SELECT || date1.toString().equals(today.toString())) {
                markView.setVisibility(View.GONE);
            } else {
                markView.setVisibility(View.VISIBLE);
                //当mark文字为0
                if (Utils.loadMarkData().get(date1.toString()).equals("0")) {
                    markView.setEnabled(true);
                } else {//其他情况
                    markView.setEnabled(false);
                }
            }
        } else {
            markView.setVisibility(View.GONE);
        }
        // Called last so the base class finishes its refresh after the custom state is applied.
        super.refreshContent();
    }
}
