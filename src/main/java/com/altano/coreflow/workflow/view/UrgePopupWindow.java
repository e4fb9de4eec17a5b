/*
 * Builds a popup listing each urge's message as a row of dark gray 14sp text inside a scrollable
 * white card with rounded corners and a thin border, three quarters of the screen wide and as tall
 * as its rows. showAt places it under an anchor view, centred on it.
 */
package com.altano.coreflow.workflow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galveza.flowbase.model.Urge;

import java.util.List;

/**
 * Lists the urge messages of a flow record in a small popup under the tapped item.
 */
public class UrgePopupWindow extends PopupWindow {

    public UrgePopupWindow(Context context, List<Urge> urges) {
        super(context);
        int padding = dp(context, 12);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The list's half padding plus each row's half padding leaves one full padding at the top,
        // bottom and between rows.
        list.setPadding(padding, padding / 2, padding, padding / 2);
        for (Urge urge : urges) {
            TextView text = new TextView(context);
            text.setText(urge.msg);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(0, padding / 2, 0, padding / 2);
            list.addView(text);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 6));
        background.setStroke(1, Color.parseColor("#E5E5E5"));
        scroll.setBackground(background);
        setContentView(scroll);
        // On a screen 1080 px wide the popup is 810 px.
        setWidth(context.getResources().getDisplayMetrics().widthPixels * 3 / 4);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void showAt(View anchor) {
        // A negative x offset moves the popup left. For example, a 300 px anchor and an 810 px
        // popup give (300 - 810) / 2 = -255.
        showAsDropDown(anchor, (anchor.getWidth() - getWidth()) / 2, 0);
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 12 dp at density 2.75 gives 33
     * px.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
