/*
 * Binds the two TextViews of a LinearLayout header. bind looks each one up under the given root
 * and passes them, with the root, to the private constructor. Since bind is the only way to create
 * an instance, every instance holds views that were actually found.
 */
package com.altano.coreflow.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;

/** View binding of include_head. */
public final class IncludeHeadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView btnSecondary;
    @NonNull
    public final TextView btnPrimary;

    private IncludeHeadBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSecondary, @NonNull TextView btnPrimary) {
        this.rootView = rootView;
        this.btnSecondary = btnSecondary;
        this.btnPrimary = btnPrimary;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static IncludeHeadBinding bind(@NonNull View rootView) {
        // The views are looked up in this order, so if both ids are missing only btnSecondary is
        // reported.
        TextView btnSecondary = require(rootView, R.id.btnSecondary);
        TextView btnPrimary = require(rootView, R.id.btnPrimary);
        // The cast expects the root to be a LinearLayout. Any other View type throws
        // ClassCastException here, after both lookups have already succeeded.
        return new IncludeHeadBinding((LinearLayout) rootView, btnSecondary, btnPrimary);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its full resource name for the message. It
            // throws Resources.NotFoundException instead if the id is not a known resource.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
