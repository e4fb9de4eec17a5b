/*
 * Builds a wheel-based date and time dialog. The Builder collects the settings, and show() or
 * showBottom() hands that same Builder to a new PickerDialog. buildView() creates one NumberPicker
 * per field, and setUpWheels() sets their ranges and values from a Calendar that the wheels, their
 * listeners and readDate() all share. Each wheel change writes into that Calendar; a year or month
 * change also rebuilds every range so the day wheel follows the month. Confirm reports readDate(),
 * clear reports null, and the cancel button or a platform cancel reports a cancel; neither confirm
 * nor clear closes the dialog itself.
 */
package com.galveza.component.datepicker.datetime;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.altano.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time picker: one wheel per field, from year down to second, as many as the date-time
 * length asks for (1 = year, 3 = year to day, 5 = to minute, 6 = to second). Date fields left out
 * are taken from the initial date, time fields left out are 0.
 */
public class SlideDateTimePicker {

    private static final String TAG = "SlideDateTimePicker";
    /**
     * Wheel i edits FIELDS[i], so this order is the order of the wheels on screen. readDate()
     * relies on indexes 3 and up being the time fields.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /**
     * The Builder object is kept by reference, not copied, so setters called after build() still
     * affect later calls to show().
     */
    private final Builder builder;

    private SlideDateTimePicker(Builder builder) {
        this.builder = builder;
    }

    /** Shows the picker in the middle of the screen. */
    public void show() {
        show(false);
    }

    /** Shows the picker as a sheet at the bottom of the screen. */
    public void showBottom() {
        show(true);
    }

    /**
     * Every call creates a new PickerDialog, so no wheel state carries over from an earlier
     * showing.
     */
    private void show(boolean bottom) {
        PickerDialog dialog = new PickerDialog();
        // The builder and position are passed through plain fields, not fragment arguments, so a
        // PickerDialog recreated by the system has a null builder.
        dialog.builder = builder;
        dialog.bottom = bottom;
        dialog.show(builder.fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String title;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24HourTime = true;
        private int dateTimeLength = 5;
        private boolean showClearDateTime;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        /** Date the wheels start at; now when null. */
        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        /** Number of fields shown, 1 (year) to 6 (second); out of range means 5. */
        public Builder setDateTimeLength(int dateTimeLength) {
            this.dateTimeLength = dateTimeLength;
            return this;
        }

        /** Adds a button that reports a null date. */
        public Builder setShowClearDateTime(boolean showClearDateTime) {
            this.showClearDateTime = showClearDateTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /** The dialog; it cannot be rebuilt after the process is restored, so it closes then. */
    public static class PickerDialog extends DialogFragment {
        private Builder builder;
        private boolean bottom;
        /**
         * The working date: it starts as now, buildView() overwrites it with the initial date, and
         * the wheel listeners keep it in step with the wheels.
         */
        private final Calendar calendar = Calendar.getInstance();
        /**
         * Sized for all six fields, but only the first dateTimeLength slots are filled; the rest
         * stay null, which setUpWheels() and readDate() treat as "no wheel".
         */
        private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext());
            // A recreated dialog has no builder, so it gets an empty dialog here, and onStart()
            // closes it without calling the listener.
            if (builder == null) {
                return dialog;
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(buildView());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(bottom ? Gravity.BOTTOM : Gravity.CENTER);
            }
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (builder == null) {
                // Dismisses allowing state loss, since this can run while the fragment state is
                // being restored.
                dismissAllowingStateLoss();
            }
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            // Runs on a platform cancel such as back; the cancel button calls dismiss(), which
            // does not reach this method, so the listener is told once either way.
            builder.listener.onDateTimeCancel();
        }

        private View buildView() {
            LinearLayout root = new LinearLayout(requireContext());
            root.setOrientation(LinearLayout.VERTICAL);
            // Converts 12dp to pixels, e.g. 33px at density 2.75.
            int padding = dp(12);
            root.setPadding(padding, padding, padding, padding);

            if (!TextUtils.isEmpty(builder.title)) {
                TextView title = new TextView(requireContext());
                title.setText(builder.title);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.setTextColor(Color.BLACK);
                root.addView(title);
            }

            calendar.setTime(builder.initialDate == null ? new Date() : builder.initialDate);
            // Any length outside 1 to 6 falls back to 5, so 0 or 7 both show year to minute.
            int length = builder.dateTimeLength >= 1 && builder.dateTimeLength <= FIELDS.length ? builder.dateTimeLength : 5;
            LinearLayout row = new LinearLayout(requireContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < length; i++) {
                NumberPicker wheel = new NumberPicker(requireContext());
                // Keeps the picker's inner text field from taking focus, so the wheels are
                // scrolled and the keyboard does not open.
                wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                wheels[i] = wheel;
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            // Must run after the wheels array is filled, because it stops at the first empty slot.
            setUpWheels();
            root.addView(row);

            LinearLayout buttons = new LinearLayout(requireContext());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.addView(button(R.string.cancel, v -> {
                // Dismisses before telling the listener, so the listener sees the dialog already
                // closing.
                dismiss();
                builder.listener.onDateTimeCancel();
            }));
            if (builder.showClearDateTime) {
                buttons.addView(button(R.string.qy_common_clear, v -> builder.listener.onDateTimeSet(this, null)));
            }
            // Only reports the date; the listener receives this dialog and must dismiss it.
            buttons.addView(button(R.string.confirm, v -> builder.listener.onDateTimeSet(this, readDate())));
            root.addView(buttons);
            return root;
        }

        private Button button(int text, View.OnClickListener click) {
            Button button = new Button(requireContext(), null, android.R.attr.borderlessButtonStyle);
            button.setText(text);
            button.setOnClickListener(click);
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return button;
        }

        /** Ranges and values of the wheels from the calendar; days follow the chosen month. */
        private void setUpWheels() {
            // The wheels are filled from index 0 without gaps, so the first null slot ends the
            // loop. For length 3, only year, month and day get ranges.
            for (int i = 0; i < FIELDS.length && wheels[i] != null; i++) {
                final int field = FIELDS[i];
                NumberPicker wheel = wheels[i];
                int value = calendar.get(field);
                int min;
                int max;
                switch (field) {
                    case Calendar.YEAR:
                        min = 1900;
                        max = 2100;
                        break;
                    case Calendar.MONTH:
                        min = 0;
                        max = 11;
                        break;
                    case Calendar.DAY_OF_MONTH:
                        min = 1;
                        // The day range comes from the month and year currently held in the
                        // calendar, e.g. 29 for February 2024.
                        max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        break;
                    case Calendar.HOUR_OF_DAY:
                        min = 0;
                        max = 23;
                        break;
                    default:
                        min = 0;
                        max = 59;
                        break;
                }
                // The old listener is removed while the range and value are reset, and a new one
                // is attached below.
                wheel.setOnValueChangedListener(null);
                wheel.setMinValue(min);
                wheel.setMaxValue(max);
                // Clamps the initial value into range, so an initial year of 1850 starts the wheel
                // at 1900.
                wheel.setValue(Math.max(min, Math.min(max, value)));
                wheel.setFormatter(v -> format(field, v));
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                    if (field == Calendar.YEAR || field == Calendar.MONTH) {
                        // Keeps the day inside the new month, e.g. 31 becomes 30 for April.
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // Setting the day to 1 first stops a lenient Calendar from rolling over.
                        // Without it, 31 January changed to February would become early March;
                        // with it, the day becomes min(31, 29) = 29 in 2024.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(field, newVal);
                        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        // Rebuilds every wheel so the day wheel's range and value follow the new
                        // month.
                        setUpWheels();
                    } else {
                        calendar.set(field, newVal);
                    }
                });
            }
        }

        private String format(int field, int value) {
            switch (field) {
                case Calendar.YEAR:
                    return String.valueOf(value);
                case Calendar.MONTH:
                    // The month is stored 0-based but shown 1-based with two digits, so value 0
                    // shows "01" and 11 shows "12".
                    return String.format(Locale.getDefault(), "%02d", value + 1);
                case Calendar.HOUR_OF_DAY:
                    if (!builder.is24HourTime) {
                        // In 12-hour display, the value stays 0 to 23 and only the label changes:
                        // 0 shows "12 AM", 12 shows "12 PM", 13 shows "1 PM".
                        int hour = value % 12 == 0 ? 12 : value % 12;
                        return hour + (value < 12 ? " AM" : " PM");
                    }
                    return String.format(Locale.getDefault(), "%02d", value);
                default:
                    return String.format(Locale.getDefault(), "%02d", value);
            }
        }

        /** The wheels' date; time fields that have no wheel are 0. */
        private Date readDate() {
            // Reads the wheels again instead of trusting the calendar. Date fields without a wheel
            // keep the initial date's value, while time fields without one are zeroed. For length
            // 3, 14:35:20 becomes 00:00:00 on the chosen day.
            for (int i = 0; i < FIELDS.length; i++) {
                if (wheels[i] != null) {
                    calendar.set(FIELDS[i], wheels[i].getValue());
                } else if (i >= 3) {
                    calendar.set(FIELDS[i], 0);
                }
            }
            // Clears the milliseconds left over from the initial date or from new Date(), so equal
            // choices give equal Dates.
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        }

        private int dp(int value) {
            return Math.round(value * getResources().getDisplayMetrics().density);
        }
    }
}
