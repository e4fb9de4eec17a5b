/*
 * Inflates or binds info_layout, a LinearLayout whose only looked-up child is a RecyclerView. Both
 * inflate overloads lead to bind, which requires the recyclerView id and builds the binding
 * through the private constructor.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;

/** View binding of info_layout. */
public final class InfoLayoutBinding implements ViewBinding {
    /**
     * This field is public as well as returned by getRoot, so callers can read it either way. It
     * is final, so it cannot be replaced after construction.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;

    private InfoLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets LayoutParams only when a
        // caller later adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root LayoutParams from parent without
        // adding it. The addView below does the adding.
        View root = inflater.inflate(R.layout.info_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static InfoLayoutBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = require(rootView, R.id.recyclerView);
        // A root that is not a LinearLayout fails this cast with ClassCastException.
        return new InfoLayoutBinding((LinearLayout) rootView, recyclerView);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
