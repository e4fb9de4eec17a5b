/*
 * Builds the bottom sheet entirely in code: a gray title row, then one black row per name, stacked
 * vertically inside a scroll view so long lists can scroll. Each row's click handler holds its own
 * index and text, closes the sheet and then reports the tap to the listener.
 */
package com.galveza.component.datepicker.datalistbottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Bottom sheet listing names under a title; a tap on one closes the sheet and reports it.
 */
public class DataListDialog {

    /** The tapped entry: its index in the list and its text. */
    public interface OnItemClickListener {
        void onItemClick(int position, String name);
    }

    private final Context context;

    public DataListDialog(Context context) {
        this.context = context;
    }

    public void show(String title, List<String> names, OnItemClickListener listener) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(row(title, 16, Color.GRAY));
        // A null list shows only the title row, the same as an empty list.
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                // These are copied into locals so each row's click lambda keeps its own index and
                // name.
                final int position = i;
                final String name = names.get(i);
                TextView row = row(name, 15, Color.BLACK);
                row.setOnClickListener(v -> {
                    // The sheet closes on a tap even when no listener was given.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(position, name);
                    }
                });
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        dialog.setContentView(scroll);
        dialog.show();
    }

    private TextView row(String text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // This is 14 dp in pixels, rounded; for example, density 2.0 gives 28 px on every side.
        int padding = Math.round(14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
