/*
 * Binds the fragment_info_calendar layout: a LinearLayout root holding four IconTextViews with
 * calendar_ ids, a month title TextView, a SwipeRefreshLayout, a CoordinatorLayout, a MonthPager
 * from an external calendar library and a RecyclerView. There is no inflate method, so callers
 * inflate the layout themselves and pass its root to bind. bind looks up all nine views and builds
 * the binding through the private constructor.
 */
package com.altano.coreflow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.galveza.fontlib.IconTextView;
import com.ldf.calendar.view.MonthPager;

/** View binding of fragment_info_calendar. */
public final class InfoListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final IconTextView prevMonthIcon;
    @NonNull
    public final TextView monthTitle;
    @NonNull
    public final IconTextView nextMonthIcon;
    @NonNull
    public final IconTextView todayIcon;
    @NonNull
    public final IconTextView calendarIcon;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    /**
     * Typed as the calendar library's MonthPager, so the view with this id must be that class or a
     * subclass.
     */
    @NonNull
    public final MonthPager monthPager;
    @NonNull
    public final RecyclerView recyclerView;

    private InfoListBinding(@NonNull LinearLayout rootView, @NonNull IconTextView prevMonthIcon, @NonNull TextView monthTitle, @NonNull IconTextView nextMonthIcon, @NonNull IconTextView todayIcon, @NonNull IconTextView calendarIcon, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull CoordinatorLayout coordinatorLayout, @NonNull MonthPager monthPager, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.prevMonthIcon = prevMonthIcon;
        this.monthTitle = monthTitle;
        this.nextMonthIcon = nextMonthIcon;
        this.todayIcon = todayIcon;
        this.calendarIcon = calendarIcon;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.monthPager = monthPager;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static InfoListBinding bind(@NonNull View rootView) {
        // Field names differ from their ids here: prevMonthIcon is calendar_prev_month,
        // nextMonthIcon is calendar_next_month, todayIcon is calendar_today and calendarIcon is
        // calendar_toggle. Layout edits must keep these exact id names.
        IconTextView prevMonthIcon = require(rootView, R.id.calendar_prev_month);
        TextView monthTitle = require(rootView, R.id.monthTitle);
        IconTextView nextMonthIcon = require(rootView, R.id.calendar_next_month);
        IconTextView todayIcon = require(rootView, R.id.calendar_today);
        IconTextView calendarIcon = require(rootView, R.id.calendar_toggle);
        // The swipe, coordinator and pager views are each found anywhere below the root. bind does
        // not check how they nest inside one another.
        SwipeRefreshLayout swipeRefreshLayout = require(rootView, R.id.swipeRefreshLayout);
        CoordinatorLayout coordinatorLayout = require(rootView, R.id.coordinatorLayout);
        MonthPager monthPager = require(rootView, R.id.monthPager);
        // InfoLayoutBinding and InfoSearchBinding also look up an id named recyclerView. Each
        // lookup is limited to its own root, so the same id in different layouts does not clash.
        RecyclerView recyclerView = require(rootView, R.id.recyclerView);
        // The cast requires the calendar layout's root to be a LinearLayout.
        return new InfoListBinding((LinearLayout) rootView, prevMonthIcon, monthTitle, nextMonthIcon, todayIcon, calendarIcon, swipeRefreshLayout, coordinatorLayout, monthPager, recyclerView);
    }

    /**
     * Returns the first match under rootView for the id. The caller's assignment decides the type,
     * so an id that points at a view of another class throws ClassCastException in bind.
     */
    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
