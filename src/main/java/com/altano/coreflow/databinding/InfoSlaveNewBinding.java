/*
 * Holds typed references to the views of the info_slave_new layout, so callers need no id lookups
 * of their own. Either inflate overload builds the view tree and hands it to bind. bind resolves
 * each child through require and builds the binding once. Every field is final, so a binding stays
 * tied to one tree for its whole life.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;

/** View binding of info_slave_new. */
public final class InfoSlaveNewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView saveBtn;
    @NonNull
    public final TextView continueAddBtn;
    /**
     * saveButton is the same TextView as saveBtn, and saveAndAddButton is the same as
     * continueAddBtn. A click listener set through either name therefore replaces the one set
     * through the other.
     */
    @NonNull
    public final TextView saveButton;
    @NonNull
    public final TextView saveAndAddButton;

    private InfoSlaveNewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull View divider, @NonNull TextView saveBtn, @NonNull TextView continueAddBtn, @NonNull TextView saveButton, @NonNull TextView saveAndAddButton) {
        this.root = rootView;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.saveBtn = saveBtn;
        this.continueAddBtn = continueAddBtn;
        this.saveButton = saveButton;
        this.saveAndAddButton = saveAndAddButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static InfoSlaveNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoSlaveNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent to the inflater while keeping attachToParent false gives the root layout
        // params for parent, read from the layout's own attributes, without adding it to parent.
        // The view is added on the next line only when the caller asks. With attachToParent true,
        // parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.info_slave_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static InfoSlaveNewBinding bind(@NonNull View rootView) {
        LinearLayout contentLayout = require(rootView, R.id.contentLayout);
        View divider = require(rootView, R.id.divider);
        TextView saveBtn = require(rootView, R.id.saveBtn);
        TextView continueAddBtn = require(rootView, R.id.continueAddBtn);
        // The info screen names the same two buttons saveButton and saveAndAddButton.
        return new InfoSlaveNewBinding((LinearLayout) rootView, contentLayout, divider, saveBtn, continueAddBtn, saveBtn, continueAddBtn);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // The cast to T is unchecked. If the id names a view of another type, the
        // ClassCastException appears at the assignment in bind, not here.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
