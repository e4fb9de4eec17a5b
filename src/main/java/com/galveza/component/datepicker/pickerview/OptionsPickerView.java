/*
 * Shows a bottom dialog of up to three linked option wheels and reports the chosen indexes.
 * setPicker() must be called before show(): show() builds a new Dialog each time from the stored
 * lists. It adds a second wheel only when options2 is set, and a third only when options2 and
 * options3 are both set. Changing wheel 1 refills wheel 2 and then wheel 3; changing wheel 2
 * refills wheel 3. Each refill restarts the refilled wheel at its first entry. Confirm dismisses
 * the dialog, then passes each wheel's index to the listener, with 0 for a missing wheel.
 */
package com.galveza.component.datepicker.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.altano.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker of up to three linked option wheels (e.g. province, city, district): the second
 * wheel lists the options under the first one's choice, the third those under the second's.
 */
public class OptionsPickerView<T> {

    /** The chosen indexes, one per wheel (0 for a wheel that is not shown). */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final Builder builder;
    /**
     * Starts as an empty list, so show() without setPicker() still works and shows one blank,
     * disabled wheel.
     */
    private List<T> options1 = new ArrayList<>();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * A null options1 becomes an empty list. Null options2 or options3 only change how many wheels
     * the next show() builds.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 == null ? new ArrayList<>() : options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        Context context = builder.context;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancel.setText(R.string.cancel);
        // Cancel closes the dialog without calling the listener.
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(TextUtils.isEmpty(builder.title) ? "" : builder.title);
        Button confirm = new Button(context, null, android.R.attr.borderlessButtonStyle);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (builder.listener != null) {
                // The indexes are read after dismiss(), from the wheel fields of the most recent
                // show().
                builder.listener.onOptionsSelect(value(wheel1), value(wheel2), value(wheel3));
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = wheel(context, wheels);
        wheel2 = options2 != null ? wheel(context, wheels) : null;
        // A third wheel needs options2 as well, because its lists are looked up by the first and
        // second indexes.
        wheel3 = options2 != null && options3 != null ? wheel(context, wheels) : null;
        root.addView(wheels);
        fill(wheel1, options1);
        wheel1.setOnValueChangedListener((p, o, n) -> refreshSecond());
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((p, o, n) -> refreshThird());
        }
        // Fills the second wheel and, through it, the third, so all wheels start consistent with
        // the first wheel's initial entry.
        refreshSecond();

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private NumberPicker wheel(Context context, LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Stops the wheel from wrapping from the last entry back to the first.
        wheel.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Text colour and size of the wheel can be set from Android 10 on.
            if (builder.textColorCenter != 0) {
                wheel.setTextColor(builder.textColorCenter);
            }
            if (builder.contentTextSize > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
        }
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void refreshSecond() {
        if (wheel2 != null) {
            int first = value(wheel1);
            // If the first index has no list in options2, or that list is null, the second wheel
            // gets a single blank, disabled entry.
            fill(wheel2, first < options2.size() ? options2.get(first) : null);
            refreshThird();
        }
    }

    private void refreshThird() {
        if (wheel3 != null) {
            int first = value(wheel1);
            int second = value(wheel2);
            List<T> third = null;
            // Each level is bounds-checked and null-checked in turn; any gap leaves the third
            // wheel blank and disabled instead of indexing out of range.
            if (first < options3.size() && options3.get(first) != null && second < options3.get(first).size()) {
                third = options3.get(first).get(second);
            }
            fill(wheel3, third);
        }
    }

    /** Shows {@code items} on the wheel, starting at the first. */
    private void fill(NumberPicker wheel, List<T> items) {
        int count = items == null ? 0 : items.size();
        // Always has at least one slot: an empty or null list gives a single "" entry, which the
        // code below disables.
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            T item = items.get(i);
            // Items that implement IPickerViewData supply their own text; other items use
            // String.valueOf(item), so a null item shows "null".
            names[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // The old names are cleared before the range changes, so the old array is never matched
        // against the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
        // A wheel showing only the blank placeholder cannot be turned, but it still reports index
        // 0.
        wheel.setEnabled(count > 0);
    }

    private static int value(NumberPicker wheel) {
        // A missing wheel reports 0, which is what the listener receives for it.
        return wheel == null ? 0 : wheel.getValue();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int textColorCenter;
        private int contentTextSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** Colour of the option texts (Android 10 and later). */
        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        /** Option text size in sp (Android 10 and later). */
        public Builder setContentTextSize(int sizeSp) {
            this.contentTextSize = sizeSp;
            return this;
        }

        /** Colour of the wheel's selection lines: the platform wheel has no setter for it and keeps its own. */
        public Builder setDividerColor(int color) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
