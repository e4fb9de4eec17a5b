/*
 * Wraps an inflated ConstraintLayout row and keeps its five required children as fields that
 * callers can read directly. inflate builds the view tree, adds it to the parent only when asked,
 * and then hands off to bind. bind finds each child by id, throws a NullPointerException naming
 * the first id it cannot find, and passes the found views to the constructor. The constructor only
 * stores references, so a binding built directly skips those checks. rootLayout and contentLayout
 * hold the same object when the binding comes from bind.
 */
package com.galveza.organizationstructure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;

/**
 * View binding for a ConstraintLayout row with two text views, an image, a divider and an icon.
 */
public final class ColleagueCardBinding implements ViewBinding {

    /**
     * The view returned by getRoot; bind sets it to the inflated root itself.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final AppCompatTextView statusText;

    /**
     * Holds the same instance as rootLayout whenever the binding is created through bind.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final View divider;

    @NonNull
    public final IconTextView actionIcon;

    public ColleagueCardBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull ImageView iconView,
            @NonNull AppCompatTextView statusText,
            @NonNull ConstraintLayout contentLayout,
            @NonNull View divider,
            @NonNull IconTextView actionIcon) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.iconView = iconView;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.actionIcon = actionIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ColleagueCardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view, and the addView below then attaches it. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(
                com.galveza.organizationstructure.LayoutIds.t,
                parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColleagueCardBinding bind(@NonNull View rootView) {
        // Each lookup reuses id so that the failure message can name the missing resource. Lookups
        // run in field order and stop at the first absent view.
        int id = com.galveza.organizationstructure.ViewIds.g;
        AppCompatTextView titleText = rootView.findViewById(id);
        if (titleText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        id = com.galveza.organizationstructure.ViewIds.h;
        ImageView iconView = rootView.findViewById(id);
        if (iconView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        id = com.galveza.organizationstructure.ViewIds.i;
        AppCompatTextView statusText = rootView.findViewById(id);
        if (statusText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
        // ClassCastException here, after the three earlier lookups have succeeded.
        ConstraintLayout contentLayout =
                (ConstraintLayout) rootView;

        id = com.galveza.organizationstructure.ViewIds.l;
        View divider = rootView.findViewById(id);
        if (divider == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        id = com.galveza.organizationstructure.ViewIds.r;
        IconTextView actionIcon = rootView.findViewById(id);
        if (actionIcon == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        // The cast root fills both the rootLayout slot and the contentLayout slot.
        return new ColleagueCardBinding(
                contentLayout,
                titleText,
                iconView,
                statusText,
                contentLayout,
                divider,
                actionIcon);
    }
}
