/*
 * Groups a screen's content frame, a container for tabs and three tabs (board, calendar, list),
 * each tab given as a layout, an icon and a label. Nothing here inflates or looks views up: the
 * public constructor stores views its caller has already found, and getRoot returns the stored
 * root.
 */
package com.altano.coreflow.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.galveza.fontlib.IconTextView;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class ActivityCardConfigureBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout contentFrame;
    /**
     * Each tab contributes three fields in the same order, layout, icon, then label, and the
     * constructor's parameters follow that order; swapping two of the same type still compiles but
     * binds the wrong view.
     */
    @NonNull
    public final LinearLayout boardTab;
    @NonNull
    public final IconTextView boardIcon;
    @NonNull
    public final TextView boardText;
    @NonNull
    public final LinearLayout calendarTab;
    @NonNull
    public final IconTextView calendarIcon;
    @NonNull
    public final TextView calendarText;
    @NonNull
    public final LinearLayout tabContainer;
    @NonNull
    public final LinearLayout listTab;
    @NonNull
    public final IconTextView listIcon;
    @NonNull
    public final TextView listText;

    public ActivityCardConfigureBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame, @NonNull LinearLayout boardTab, @NonNull IconTextView boardIcon, @NonNull TextView boardText, @NonNull LinearLayout calendarTab, @NonNull IconTextView calendarIcon, @NonNull TextView calendarText, @NonNull LinearLayout tabContainer, @NonNull LinearLayout listTab, @NonNull IconTextView listIcon, @NonNull TextView listText) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.boardTab = boardTab;
        this.boardIcon = boardIcon;
        this.boardText = boardText;
        this.calendarTab = calendarTab;
        this.calendarIcon = calendarIcon;
        this.calendarText = calendarText;
        this.tabContainer = tabContainer;
        this.listTab = listTab;
        this.listIcon = listIcon;
        this.listText = listText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
