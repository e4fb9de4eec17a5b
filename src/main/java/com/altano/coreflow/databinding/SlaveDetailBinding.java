/*
 * Binds the slave_detail layout: a LinearLayout root with a LinearLayout contentLayout and a
 * ViewPager viewPager. inflate builds the tree, and bind finds both children by id. The result
 * keeps the three views in final fields; the public root is the object getRoot returns.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.altano.coreflow.R;

/** View binding of slave_detail. */
public final class SlaveDetailBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ViewPager viewPager;

    private SlaveDetailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull ViewPager viewPager) {
        this.root = rootView;
        this.contentLayout = contentLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SlaveDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflater builds no layout params for the root. The layout's own
        // size attributes are ignored until a parent supplies params when it adds the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlaveDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root params that parent accepts.
        // The manual addView below runs only for attachToParent true, and then parent must not be
        // null.
        View root = inflater.inflate(R.layout.slave_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static SlaveDetailBinding bind(@NonNull View rootView) {
        // contentLayout is resolved first, so when both ids are missing the NullPointerException
        // names contentLayout.
        LinearLayout contentLayout = require(rootView, R.id.contentLayout);
        ViewPager viewPager = require(rootView, R.id.viewPager);
        return new SlaveDetailBinding((LinearLayout) rootView, contentLayout, viewPager);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // findViewById matches rootView itself as well as its descendants and returns the first
        // hit in depth-first order.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
