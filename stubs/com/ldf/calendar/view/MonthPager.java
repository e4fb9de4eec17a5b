// Stand-in for SuperCalendar's MonthPager (com.ldf.calendar.view), which no registry serves: the
// ViewPager of Calendar pages. It is viewHeight tall on month pages and one row (cellHeight) tall on
// week pages, starts at CURRENT_DAY_INDEX, and tells the behaviour listener whether the user is
// idle (true) or paging (false).
package com.ldf.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;

public class MonthPager extends ViewPager {

    public static final int CURRENT_DAY_INDEX = 1000;

    private int viewHeight;
    private OnBehaviorStateListener onBehaviorStateListener;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface OnBehaviorStateListener {
        void onStateChanged(boolean enabled);
    }

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (onBehaviorStateListener != null) {
                    onBehaviorStateListener.onStateChanged(state == SCROLL_STATE_IDLE);
                }
            }
        });
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getCellHeight() {
        return viewHeight / 6;
    }

    /** The row of the selected day on the current page. */
    public int getRowIndex() {
        if (!(getAdapter() instanceof CalendarViewAdapter)) {
            return 0;
        }
        java.util.List<Calendar> pages = ((CalendarViewAdapter) getAdapter()).getPagers();
        return pages.get(getCurrentItem() % pages.size()).getSelectedRowIndex();
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    public void setOnBehaviorStateListener(OnBehaviorStateListener listener) {
        this.onBehaviorStateListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            boolean week = getAdapter() instanceof CalendarViewAdapter
                    && ((CalendarViewAdapter) getAdapter()).getCalendarType() == CalendarAttr.CalendarType.WEEK;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(week ? getCellHeight() : viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
