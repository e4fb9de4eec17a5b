/*
 * Binds the slave_info layout, a LinearLayout root with one LinearLayout child, contentLayout.
 * inflate creates the tree and bind resolves the child. Because require throws for a missing id,
 * every binding this file returns has a non-null contentLayout.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;

/** View binding of slave_info. */
public final class SlaveInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout contentLayout;

    private SlaveInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SlaveInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlaveInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given to the inflater for layout params only. The view joins parent on the
        // next line when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.slave_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static SlaveInfoBinding bind(@NonNull View rootView) {
        LinearLayout contentLayout = require(rootView, R.id.contentLayout);
        // The cast needs the inflated root to be a LinearLayout; any other root throws
        // ClassCastException.
        return new SlaveInfoBinding((LinearLayout) rootView, contentLayout);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its full resource name, so the message
            // shows the id as it is written in the layout.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
