/*
 * Binds thirteen TextViews inside a LinearLayout item. bind looks each one up by id under the
 * given root, in field order, and hands them with the root to the private constructor. Lookup
 * stops at the first missing id with a NullPointerException that names it, so a layout missing
 * several ids reports only the earliest in that order. Because the constructor is private, every
 * instance comes from bind.
 */
package com.altano.coreflow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;

/** View binding of include_select_item. */
public final class IncludeSelectItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView extraText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView hintOne;
    @NonNull
    public final TextView firstFieldValue;
    @NonNull
    public final TextView hintTwo;
    @NonNull
    public final TextView secondFieldValue;
    @NonNull
    public final TextView hintThree;
    @NonNull
    public final TextView matchFieldValue;

    private IncludeSelectItemBinding(@NonNull LinearLayout rootView, @NonNull TextView dateText, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView labelText, @NonNull TextView valueText, @NonNull TextView extraText, @NonNull TextView footerText, @NonNull TextView hintOne, @NonNull TextView firstFieldValue, @NonNull TextView hintTwo, @NonNull TextView secondFieldValue, @NonNull TextView hintThree, @NonNull TextView matchFieldValue) {
        this.rootView = rootView;
        this.dateText = dateText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.extraText = extraText;
        this.footerText = footerText;
        this.hintOne = hintOne;
        this.firstFieldValue = firstFieldValue;
        this.hintTwo = hintTwo;
        this.secondFieldValue = secondFieldValue;
        this.hintThree = hintThree;
        this.matchFieldValue = matchFieldValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static IncludeSelectItemBinding bind(@NonNull View rootView) {
        // findViewById checks the root and all of its descendants, so these views may sit at any
        // depth, not only as direct children.
        TextView dateText = require(rootView, R.id.dateText);
        TextView titleText = require(rootView, R.id.titleText);
        TextView subtitleText = require(rootView, R.id.subtitleText);
        TextView labelText = require(rootView, R.id.labelText);
        TextView valueText = require(rootView, R.id.valueText);
        TextView extraText = require(rootView, R.id.extraText);
        TextView footerText = require(rootView, R.id.footerText);
        TextView hintOne = require(rootView, R.id.hintOne);
        TextView firstFieldValue = require(rootView, R.id.firstFieldValue);
        TextView hintTwo = require(rootView, R.id.hintTwo);
        TextView secondFieldValue = require(rootView, R.id.secondFieldValue);
        TextView hintThree = require(rootView, R.id.hintThree);
        TextView matchFieldValue = require(rootView, R.id.matchFieldValue);
        // The root is cast to LinearLayout only after all thirteen lookups succeed. A root of
        // another type throws ClassCastException at this point.
        return new IncludeSelectItemBinding((LinearLayout) rootView, dateText, titleText, subtitleText, labelText, valueText, extraText, footerText, hintOne, firstFieldValue, hintTwo, secondFieldValue, hintThree, matchFieldValue);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // T is inferred from each caller's target type, and findViewById does not check the class.
        // A view of the wrong class therefore fails with ClassCastException at the assignment in
        // bind, not here.
        T view = rootView.findViewById(id);
        if (view == null) {
            // For example, if hintTwo were absent, the message would be the fixed prefix followed
            // by the full name in package:id/hintTwo form.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
