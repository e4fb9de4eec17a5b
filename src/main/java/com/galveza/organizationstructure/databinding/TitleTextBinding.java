/*
 * Binds a LinearLayout root and its one required TextView. inflate creates the tree, attaches it
 * only on request, and delegates to bind, which looks the text view up by id, throws a
 * NullPointerException naming the id if it is absent, and casts the root.
 */
package com.galveza.organizationstructure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a LinearLayout holding one TextView.
 */
public final class TitleTextBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView titleText;

    public TitleTextBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static TitleTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so parent contributes layout params only. Attaching is done by
        // addView, which requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(
                com.galveza.organizationstructure.LayoutIds.v,
                parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleTextBinding bind(@NonNull View rootView) {
        int id = com.galveza.organizationstructure.ViewIds.n;
        TextView titleText = rootView.findViewById(id);
        if (titleText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        // The cast throws ClassCastException if the inflated root is not a LinearLayout.
        return new TitleTextBinding(
                (LinearLayout) rootView,
                titleText);
    }
}
