package com.altano.base.utils;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewUtil {

    /**
     * For a LinearLayout, shows or hides the dividers between its children; any other view (a
     * divider line itself) is shown or hidden.
     */
    public static void showOrHideDivider(View view, boolean show) {
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setShowDividers(show ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
        } else if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the text cursor drawable (the platform setter from Android 10, the field before).
     */
    public static void setEditCursorDrawable(TextView textView, int drawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.setTextCursorDrawable(drawableRes);
            return;
        }
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(textView, drawableRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
