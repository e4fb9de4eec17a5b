// Stand-in for SuperCalendar's CalendarViewAdapter (com.ldf.calendar.component), which no registry
// serves: feeds a MonthPager three recycled Calendar pages. Page position p shows the month (or
// week) p - anchor away from the anchor date, so paging moves month by month or week by week. The
// selected day is shared by all pages.
package com.ldf.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarViewAdapter extends PagerAdapter {

    private static CalendarDate selectedDate = new CalendarDate();

    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private final CalendarAttr attr = new CalendarAttr();
    private CalendarDate anchorDate = new CalendarDate();
    private int anchorPosition = MonthPager.CURRENT_DAY_INDEX;
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    private ViewGroup pager;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.WeekArrayType weekArrayType, IDayRenderer dayView) {
        attr.setWeekArrayType(weekArrayType);
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, onSelectDateListener, attr, dayView.copy()));
        }
    }

    public static void saveSelectedDate(CalendarDate date) {
        selectedDate = date;
    }

    public static CalendarDate loadSelectedDate() {
        return selectedDate;
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return attr.getCalendarType();
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        this.onCalendarTypeChangedListener = listener;
    }

    private CalendarDate seedFor(int position) {
        int offset = position - anchorPosition;
        return attr.getCalendarType() == CalendarAttr.CalendarType.MONTH
                ? anchorDate.modifyMonth(offset) : anchorDate.modifyDay(7 * offset);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        pager = container;
        Calendar calendar = calendars.get(position % calendars.size());
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        calendar.setTag(position);
        calendar.showDate(seedFor(position));
        container.addView(calendar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The page may already show another position (pages are recycled by position % 3).
        if (Integer.valueOf(position).equals(view.getTag())) {
            container.removeView(view);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    /** Shows date on the current page (and its neighbours around it) and selects it. */
    public void notifyDataChanged(CalendarDate date) {
        saveSelectedDate(date);
        anchorDate = date;
        anchorPosition = currentPosition;
        refreshPages();
    }

    /** Redraws the pages, e.g. after new mark data. */
    public void notifyMonthDataChanged(CalendarDate date) {
        for (Calendar calendar : calendars) {
            calendar.update();
        }
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
    }

    public void switchToMonth() {
        switchTo(CalendarAttr.CalendarType.MONTH);
    }

    /** Shows the week of the selected day; rowIndex is that day's row on the month page. */
    public void switchToWeek(int rowIndex) {
        // This stub ignores rowIndex and takes the week from the saved selected date, whereas
        // SuperCalendar's adapter uses rowIndex to choose which row of the current month page
        // becomes the week page.
        switchTo(CalendarAttr.CalendarType.WEEK);
    }

    private void switchTo(CalendarAttr.CalendarType type) {
        if (attr.getCalendarType() == type) {
            return;
        }
        attr.setCalendarType(type);
        anchorDate = selectedDate;
        anchorPosition = currentPosition;
        refreshPages();
        if (pager != null) {
            pager.requestLayout();
        }
        if (onCalendarTypeChangedListener != null) {
            onCalendarTypeChangedListener.onCalendarTypeChanged(type);
        }
    }

    private void refreshPages() {
        for (Calendar calendar : calendars) {
            if (calendar.getTag() instanceof Integer) {
                calendar.showDate(seedFor((Integer) calendar.getTag()));
            }
        }
    }
}
