/*
 * Builds, in code, a clickable strip holding a rounded box with a search icon and the search hint;
 * it has no text input, so the click listener a caller sets on the strip is what handles a tap.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.R;

/**
 * A tappable search field that only opens a search page: a search icon and the "search" hint on
 * a rounded background.
 */
public class SearchBarView extends LinearLayout {

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The outer strip takes the tap, so its padding around the box is part of the touch area
        // too.
        setClickable(true);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        // The inner box gets the rounded background and, added below with MATCH_PARENT, fills the
        // strip's width inside the padding.
        LinearLayout field = new LinearLayout(context);
        field.setGravity(Gravity.CENTER);
        field.setBackgroundResource(R.drawable.qy_resource_search_bar_bg);
        field.setPadding(dp(10), dp(6), dp(10), dp(6));

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        field.addView(icon, new LayoutParams(dp(18), dp(18)));

        TextView hint = new TextView(context);
        hint.setText(R.string.qy_resource_search);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(getResources().getColor(R.color.text_content_level3));
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps a 6 dp gap between the icon and the hint.
        hintParams.setMarginStart(dp(6));
        field.addView(hint, hintParams);

        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels and truncates toward zero: at density 2.75, dp(18) is 49.5, which
     * becomes 49.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
