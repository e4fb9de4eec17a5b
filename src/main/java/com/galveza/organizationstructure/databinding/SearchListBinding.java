/*
 * Binds a LinearLayout root holding a RecyclerView and two TextViews, and exposes all three plus
 * the root as fields. The one-argument inflate inflates with no parent and never attaches, while
 * the three-argument form can attach; both end in bind. bind resolves the children in order,
 * throws a NullPointerException naming the first missing id, and casts the root.
 */
package com.galveza.organizationstructure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a LinearLayout holding a RecyclerView and two TextViews.
 */
public final class SearchListBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    public SearchListBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView firstText,
            @NonNull TextView secondText) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent from which to derive layout params, so the
        // root's layout_ attributes are not applied. Passing false keeps addView from being called
        // on that null parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Here parent only supplies layout params. The addView below is the single attach point
        // and needs a non-null parent.
        View root = inflater.inflate(
                com.galveza.organizationstructure.LayoutIds.f,
                parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchListBinding bind(@NonNull View rootView) {
        // Lookups run in field order, and the first absent view ends binding with its resource
        // name in the message.
        int id = com.galveza.organizationstructure.ViewIds.g0;
        RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        id = com.galveza.organizationstructure.ViewIds.r0;
        TextView firstText = rootView.findViewById(id);
        if (firstText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        id = com.galveza.organizationstructure.ViewIds.s0;
        TextView secondText = rootView.findViewById(id);
        if (secondText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        // A root of any type other than LinearLayout throws ClassCastException at this cast.
        return new SearchListBinding(
                (LinearLayout) rootView,
                recyclerView,
                firstText,
                secondText);
    }
}
