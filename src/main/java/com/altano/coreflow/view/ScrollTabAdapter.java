/*
 * Shows a BottomSheetDialog whose content is a sideways-scrolling row of tappable titles, one per
 * Operate in operates, above a full-width cancel row. The sheet is created in the constructor but
 * only gets content in initView, so operates must be filled before initView and show called after
 * it. Each tab's click dismisses the sheet before handing its Operate to onOperateClickListener,
 * which is read at tap time and may be set late.
 */
package com.altano.coreflow.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.R;
import com.galveza.flowbase.model.Operate;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the further batch operations as a row of tabs that scrolls sideways, and a
 * cancel row. Tapping an operation closes the sheet and tells the listener.
 */
public class ScrollTabAdapter {

    public interface OnOperateClickListener {
        void onOperateClick(Operate operate);
    }

    public final Context context;
    public final BottomSheetDialog dialog;
    /**
     * Empty by default; initView on an empty list gives only the cancel row.
     */
    public List<Operate> operates = new ArrayList<>();
    public OnOperateClickListener onOperateClickListener;

    public ScrollTabAdapter(Context context) {
        this.context = context;
        // The sheet has no content until initView runs.
        dialog = new BottomSheetDialog(context);
    }

    /** Builds the tabs of operates; call after setting them. */
    public void initView() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // 16 dp on every side of the tab row; each tab adds its own 16 dp sideways and 8 dp above
        // and below.
        tabs.setPadding(padding, padding, padding, padding);
        for (Operate operate : operates) {
            TextView tab = new TextView(context);
            tab.setText(operate.title);
            tab.setTextColor(Color.parseColor("#2F80ED"));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            // The lambda captures this iteration's operate, so each tab reports its own.
            tab.setOnClickListener(v -> {
                // The sheet is closed before the listener runs.
                dialog.dismiss();
                if (onOperateClickListener != null) {
                    onOperateClickListener.onOperateClick(operate);
                }
            });
            tabs.addView(tab);
        }
        // The scroll view takes the single row as its child and lets it scroll when the tabs are
        // wider than the screen.
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(tabs);
        root.addView(scroll);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.dialog_cancel);
        cancel.setTextColor(Color.parseColor("#999999"));
        cancel.setGravity(Gravity.CENTER);
        // Full width, 52 dp tall.
        cancel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel);
        // Each call builds a fresh view tree and replaces the sheet's content, so calling again
        // after changing operates rebuilds the tabs.
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    private int dp(int value) {
        // Converts dp to whole pixels, truncating; e.g. at density 2.5 the 52 dp row is 130 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
