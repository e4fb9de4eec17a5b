// Stand-in for SuperCalendar's Calendar (com.ldf.calendar.view), which no registry serves: one page
// of the calendar, the month (6 rows) or the week (1 row) around its seed date, drawn cell by cell
// with an IDayRenderer. A tap selects the day for every page and tells the OnSelectDateListener.
package com.ldf.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;

@SuppressLint("ViewConstructor")
public class Calendar extends View {

    private final CalendarAttr attr;
    private final OnSelectDateListener onSelectDateListener;
    private final IDayRenderer renderer;
    private final int touchSlop;
    private CalendarDate seedDate = new CalendarDate();
    private Day[][] days = new Day[0][0];
    private int selectedRowIndex;
    private float downX;
    private float downY;

    public Calendar(Context context, OnSelectDateListener listener, CalendarAttr attr, IDayRenderer renderer) {
        super(context);
        this.onSelectDateListener = listener;
        this.attr = attr;
        this.renderer = renderer;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public void showDate(CalendarDate seedDate) {
        this.seedDate = seedDate;
        update();
    }

    /** Rebuilds the cells from the seed date and the selected date. */
    public void update() {
        boolean month = attr.getCalendarType() == CalendarAttr.CalendarType.MONTH;
        int rows = month ? 6 : 1;
        int cellWidth = getWidth() / 7;
        int cellHeight = rows == 0 ? 0 : getHeight() / rows;
        CalendarDate first = month ? new CalendarDate(seedDate.year, seedDate.month, 1) : seedDate;
        java.util.Calendar firstDay = java.util.Calendar.getInstance();
        firstDay.clear();
        firstDay.set(first.year, first.month - 1, first.day);
        int weekday = firstDay.get(java.util.Calendar.DAY_OF_WEEK);
        int lead = attr.getWeekArrayType() == CalendarAttr.WeekArrayType.Sunday ? weekday - 1 : (weekday + 5) % 7;
        CalendarDate start = first.modifyDay(-lead);
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        days = new Day[rows][7];
        selectedRowIndex = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 7; col++) {
                CalendarDate date = start.modifyDay(row * 7 + col);
                // A week page treats all its days as current; a month page marks the neighbours' days.
                State state;
                if (month && date.year * 12 + date.month < seedDate.year * 12 + seedDate.month) {
                    state = State.PAST_MONTH;
                } else if (month && date.year * 12 + date.month > seedDate.year * 12 + seedDate.month) {
                    state = State.NEXT_MONTH;
                } else if (date.equals(selected)) {
                    state = State.SELECT;
                    selectedRowIndex = row;
                } else {
                    state = State.CURRENT_MONTH;
                }
                days[row][col] = new Day(state, date, row, col, cellWidth, cellHeight);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() < 7 || getHeight() == 0) {
            return;
        }
        for (Day[] row : days) {
            for (Day day : row) {
                renderer.drawDay(canvas, day);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && days.length > 0) {
                    int col = Math.min(6, (int) (event.getX() / Math.max(1, getWidth() / 7)));
                    int row = Math.min(days.length - 1, (int) (event.getY() / Math.max(1, getHeight() / days.length)));
                    onDayTapped(days[row][col]);
                }
                return true;
            default:
                return true;
        }
    }

    private void onDayTapped(Day day) {
        CalendarViewAdapter.saveSelectedDate(day.getDate());
        if (getParent() instanceof ViewGroup) {
            ViewGroup pager = (ViewGroup) getParent();
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof Calendar) {
                    ((Calendar) pager.getChildAt(i)).update();
                }
            }
        } else {
            update();
        }
        if (onSelectDateListener == null) {
            return;
        }
        if (day.getState() == State.PAST_MONTH) {
            onSelectDateListener.onSelectOtherMonth(-1);
        } else if (day.getState() == State.NEXT_MONTH) {
            onSelectDateListener.onSelectOtherMonth(1);
        }
        onSelectDateListener.onSelectDate(day.getDate());
    }
}
