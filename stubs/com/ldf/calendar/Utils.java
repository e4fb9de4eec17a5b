// Stand-in for SuperCalendar's Utils (com.ldf.calendar), which no registry serves: the day marks
// shared by the day renderers, date-key formatting, dp conversion and the list scroll used when
// the calendar folds between month and week.
package com.ldf.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {

    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static HashMap<String, String> markData = new HashMap<>();

    private Utils() {
    }

    /** Marks keyed by CalendarDate.toString(), e.g. "2023-3-5". */
    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<>() : data;
    }

    /** Turns a date such as "2023-03-05" or "2023-03-05 08:00" into the mark key "2023-3-5". */
    public static String formatDate(String date) {
        Matcher m = NUMBER.matcher(date);
        int[] parts = new int[3];
        for (int i = 0; i < 3; i++) {
            if (!m.find()) {
                return date;
            }
            parts[i] = Integer.parseInt(m.group());
        }
        return parts[0] + "-" + parts[1] + "-" + parts[2];
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (context.getResources().getDisplayMetrics().density * dpi + 0.5f);
    }

    /**
     * Moves child (laid out from the top of parent) so that its top edge ends y pixels down, over
     * duration ms; y is the calendar's height, so the list follows the calendar as it folds.
     */
    public static void scrollTo(CoordinatorLayout parent, RecyclerView child, int y, int duration) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, y);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            params.topMargin = (int) a.getAnimatedValue();
            child.setLayoutParams(params);
            parent.requestLayout();
        });
        animator.start();
    }
}
