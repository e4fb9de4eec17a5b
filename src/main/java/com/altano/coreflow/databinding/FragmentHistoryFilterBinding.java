/*
 * Binds a panel made of a recycler list named filterList and two buttons, reset and confirm.
 * inflate builds the layout and defers to bind, which finds the three children by id and wraps
 * them with the LinearLayout root. A view inflated elsewhere can be passed to bind directly.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;

/** View binding of fragment_history_filter. */
public final class FragmentHistoryFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView filterList;
    @NonNull
    public final TextView resetButton;
    @NonNull
    public final TextView confirmButton;

    /**
     * Private, so every instance comes from bind, with all three views already checked to be
     * present.
     */
    private FragmentHistoryFilterBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView filterList, @NonNull TextView resetButton, @NonNull TextView confirmButton) {
        this.rootView = rootView;
        this.filterList = filterList;
        this.resetButton = resetButton;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHistoryFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHistoryFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here. The view is attached with addView
        // afterwards, and only when attachToParent is true, so the result is always built around
        // the layout's own root.
        View root = inflater.inflate(R.layout.fragment_history_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static FragmentHistoryFilterBinding bind(@NonNull View rootView) {
        RecyclerView filterList = require(rootView, R.id.filterList);
        TextView resetButton = require(rootView, R.id.resetButton);
        TextView confirmButton = require(rootView, R.id.confirmButton);
        // Casting the root to LinearLayout fails with ClassCastException if the layout's top
        // element is of another type, even after all three lookups have succeeded.
        return new FragmentHistoryFilterBinding((LinearLayout) rootView, filterList, resetButton, confirmButton);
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
