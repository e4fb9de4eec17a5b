/*
 * Builds a bottom sheet from a flat list of items in code, with no layout file: one TextView per
 * item, stacked in a vertical LinearLayout inside a white ScrollView. Title items get smaller,
 * secondary-colour text and extra top space. Job items get the main colour and an optional divider
 * background. The caller shows or dismisses the sheet through the public dialog field.
 */
package com.galveza.component_ayprivate.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galveza.component_ayprivate.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Bottom sheet listing a colleague's jobs: section titles (main job, other jobs) and job rows.
 */
public class JobListDialog {

    public final BottomSheetDialog dialog;

    public JobListDialog(Context context, List<Item> items) {
        dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Pixel value reused as the left and right padding of every row.
        int pad = dp(context, 16);
        list.setPadding(0, dp(context, 8), 0, dp(context, 16));
        for (Item item : items) {
            TextView row = new TextView(context);
            row.setText(item.text);
            // Title rows get 12dp on top instead of 8dp, which separates sections visually from
            // the rows above them.
            row.setPadding(pad, item.title ? dp(context, 12) : dp(context, 8), pad, dp(context, 8));
            // Sizes are set in sp so they follow the user's font scale: 13 for titles and 15 for
            // jobs.
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.title ? 13 : 15);
            row.setTextColor(context.getResources().getColor(item.title ? R.color.ayp_text_second : R.color.ayp_text_main));
            if (item.divider) {
                row.setBackgroundResource(R.drawable.ayp_row_divider_bg);
            }
            list.addView(row);
        }
        // The ScrollView lets a long job list scroll inside the sheet instead of growing past the
        // screen.
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(0xFFFFFFFF);
        scroll.addView(list);
        dialog.setContentView(scroll);
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels with the screen density and truncates by the int cast; for
        // example, at density 2.5, 16dp becomes 40px and 8dp becomes 20px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A section title (title true) or a job; divider draws a line under a job row.
     */
    public static class Item {
        public final boolean title;
        public final String text;
        public final boolean divider;

        public Item(boolean title, String text) {
            // Items built with this constructor never draw a divider.
            this(title, text, false);
        }

        public Item(boolean title, String text, boolean divider) {
            this.title = title;
            this.text = text;
            this.divider = divider;
        }
    }
}
