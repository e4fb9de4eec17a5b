/*
 * Binds a FrameLayout root together with the one child it must contain. inflate creates the tree,
 * attaches it only on request, and delegates to bind, which finds the child by id and throws a
 * NullPointerException naming that id when the child is absent.
 */
package com.galveza.organizationstructure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a FrameLayout wrapping a single child view.
 */
public final class ContainerBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final View contentView;

    public ContainerBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull View contentView) {
        this.rootLayout = rootLayout;
        this.contentView = contentView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ContainerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater uses parent only for layout params. Attaching happens through addView
        // below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(
                com.galveza.organizationstructure.LayoutIds.u,
                parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContainerBinding bind(@NonNull View rootView) {
        int id = com.galveza.organizationstructure.ViewIds.l;
        View content = rootView.findViewById(id);
        if (content == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        // A root that is not a FrameLayout throws ClassCastException here, after the child lookup
        // has already succeeded.
        return new ContainerBinding(
                (FrameLayout) rootView,
                content);
    }
}
