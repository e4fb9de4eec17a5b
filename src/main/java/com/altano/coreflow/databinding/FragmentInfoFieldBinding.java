/*
 * Groups a fragment's views: two rows (first and second field), each given as a layout, an icon
 * and a title, plus a match-field title, a calendar text and a nested binding for an included
 * select item. Nothing is inflated or looked up here; the public constructor stores the views its
 * caller has already found.
 */
package com.altano.coreflow.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.galveza.fontlib.IconTextView;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class FragmentInfoFieldBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout firstFieldLayout;
    @NonNull
    public final IconTextView firstFieldIcon;
    @NonNull
    public final TextView firstFieldTitle;
    @NonNull
    public final TextView matchFieldTitle;
    /**
     * A nested binding rather than a view; the caller must build it from the included layout
     * before calling this constructor.
     */
    @NonNull
    public final IncludeSelectItemBinding includeSelect;
    @NonNull
    public final TextView calendarText;
    @NonNull
    public final LinearLayout secondFieldLayout;
    @NonNull
    public final IconTextView secondFieldIcon;
    @NonNull
    public final TextView secondFieldTitle;

    /**
     * Parameters follow field order; the first-field and second-field rows share types, so
     * swapping them compiles without error.
     */
    public FragmentInfoFieldBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout firstFieldLayout, @NonNull IconTextView firstFieldIcon, @NonNull TextView firstFieldTitle, @NonNull TextView matchFieldTitle, @NonNull IncludeSelectItemBinding includeSelect, @NonNull TextView calendarText, @NonNull LinearLayout secondFieldLayout, @NonNull IconTextView secondFieldIcon, @NonNull TextView secondFieldTitle) {
        this.rootView = rootView;
        this.firstFieldLayout = firstFieldLayout;
        this.firstFieldIcon = firstFieldIcon;
        this.firstFieldTitle = firstFieldTitle;
        this.matchFieldTitle = matchFieldTitle;
        this.includeSelect = includeSelect;
        this.calendarText = calendarText;
        this.secondFieldLayout = secondFieldLayout;
        this.secondFieldIcon = secondFieldIcon;
        this.secondFieldTitle = secondFieldTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
