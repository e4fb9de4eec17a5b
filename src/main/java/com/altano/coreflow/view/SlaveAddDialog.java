/*
 * A BottomSheetDialog listing SlaveAddModel choices as centred 52 dp rows, then a grey cancel row.
 * The container listLayout is attached in the constructor and refilled by bindData, which clears
 * it first, so bindData can run again after addModels changes. Each row's click dismisses the
 * sheet and then passes its model to listener, which is read at tap time.
 */
package com.altano.coreflow.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.R;
import com.altano.coreflow.entity.SlaveAddModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet offering the ways to add records (new record, import, scan, link, app …): one row
 * per model, and a cancel row. Picking a row closes the sheet and tells the listener.
 */
public class SlaveAddDialog {

    public interface OnSlaveAddListener {
        void onSlaveAdd(SlaveAddModel slaveAddModel);
    }

    public final Context context;
    public final BottomSheetDialog dialog;
    public final LinearLayout listLayout;
    /**
     * Empty by default; bindData then shows only the cancel row.
     */
    public List<SlaveAddModel> addModels = new ArrayList<>();
    public OnSlaveAddListener listener;

    public SlaveAddDialog(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(Color.WHITE);
        // Set once; bindData only changes the container's children.
        dialog.setContentView(listLayout);
    }

    /** Builds the rows of addModels; call after setting them. */
    public void bindData() {
        // Clearing first keeps repeated bindData calls from stacking duplicate rows.
        listLayout.removeAllViews();
        for (SlaveAddModel model : addModels) {
            TextView row = row(model.getTitle(), Color.parseColor("#333333"));
            // The lambda captures this iteration's model, so each row reports its own.
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSlaveAdd(model);
                }
            });
            listLayout.addView(row);
        }
        // Cancel is always appended after the model rows.
        TextView cancel = row(context.getString(R.string.dialog_cancel), Color.parseColor("#999999"));
        cancel.setOnClickListener(v -> dialog.dismiss());
        listLayout.addView(cancel);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Shared row look for model rows and cancel, differing only in text and color.
     */
    private TextView row(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        // 52 dp in whole pixels; e.g. at density 3 a row is 156 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, context.getResources().getDisplayMetrics());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }
}
