/*
 * Inflates or binds the info_charts layout: a FrameLayout holding an AYWebLayout, an error
 * LinearLayout and a reload TextView. Both inflate overloads end in bind, which looks up the three
 * children by id and builds the binding through the private constructor. As a result, every
 * instance refers to views that were found.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.galveza.component.webview.ay.AYWebLayout;

/** View binding of info_charts. */
public final class InfoChartsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final AYWebLayout webLayout;
    @NonNull
    public final LinearLayout errorView;
    @NonNull
    public final TextView reloadButton;

    private InfoChartsBinding(@NonNull FrameLayout rootView, @NonNull AYWebLayout webLayout, @NonNull LinearLayout errorView, @NonNull TextView reloadButton) {
        this.rootView = rootView;
        this.webLayout = webLayout;
        this.errorView = errorView;
        this.reloadButton = reloadButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoChartsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root's layout_width and layout_height attributes are not
        // turned into LayoutParams until the root is added to some parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoChartsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the call returns the layout's own root, not
        // the parent. If a parent is given, it still supplies LayoutParams for that root.
        View root = inflater.inflate(R.layout.info_charts, parent, false);
        // Attaching is done by hand after inflation. With attachToParent true, parent must be
        // non-null for addView to run.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static InfoChartsBinding bind(@NonNull View rootView) {
        // Typed as AYWebLayout, so the view with this id must be that class or a subclass.
        AYWebLayout webLayout = require(rootView, R.id.webLayout);
        LinearLayout errorView = require(rootView, R.id.errorView);
        TextView reloadButton = require(rootView, R.id.reloadButton);
        // The cast requires the info_charts root to be a FrameLayout.
        return new InfoChartsBinding((FrameLayout) rootView, webLayout, errorView, reloadButton);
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
