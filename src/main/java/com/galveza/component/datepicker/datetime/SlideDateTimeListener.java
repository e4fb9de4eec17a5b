package com.galveza.component.datepicker.datetime;

import androidx.fragment.app.DialogFragment;

import java.util.Date;

/**
 * Receives the choice of a {@link SlideDateTimePicker}. The picker stays open until the listener
 * dismisses the dialog it is given.
 */
public abstract class SlideDateTimeListener {

    /** The picked date and time, or null when the user cleared the value. */
    public abstract void onDateTimeSet(DialogFragment dialog, Date date);

    /** The user closed the picker without choosing. */
    public void onDateTimeCancel() {
    }
}
