/*
 * Binds an inflated ConstraintLayout row by locating five required children: two text views, an
 * image view, a plain view and an icon text view. inflate creates the tree, attaches it to the
 * parent only on request, and delegates to bind. bind resolves each child by id, throws a
 * NullPointerException naming the first id it cannot find, and passes the results to the
 * constructor. Only bind performs those checks, so constructing the binding directly accepts
 * whatever views are given.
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
public final class ColleagueItemBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind passes the cast root view for it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatTextView nameText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final AppCompatTextView statusText;

    @NonNull
    public final View divider;

    @NonNull
    public final IconTextView actionIcon;

    public ColleagueItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatTextView nameText,
            @NonNull ImageView iconView,
            @NonNull AppCompatTextView statusText,
            @NonNull ConstraintLayout contentLayout,
            @NonNull View divider,
            @NonNull IconTextView actionIcon) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.iconView = iconView;
        this.statusText = statusText;
        this.divider = divider;
        this.actionIcon = actionIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ColleagueItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater uses parent only to derive layout params. Attaching happens solely through
        // the addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(
                com.galveza.organizationstructure.LayoutIds.q,
                parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColleagueItemBinding bind(@NonNull View rootView) {
        // The first four ids match ColleagueCardBinding's lookups; only the id of the last lookup
        // differs between the two bindings.
        int id = com.galveza.organizationstructure.ViewIds.g;
        AppCompatTextView nameText = rootView.findViewById(id);
        if (nameText == null) {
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

        // Because the root is cast rather than looked up, a root that is not a ConstraintLayout
        // throws ClassCastException, but only after the three preceding lookups have succeeded.
        ConstraintLayout contentLayout =
                (ConstraintLayout) rootView;

        id = com.galveza.organizationstructure.ViewIds.l;
        View divider = rootView.findViewById(id);
        if (divider == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        // A missing view under this id aborts binding, even when every earlier child was found.
        id = com.galveza.organizationstructure.ViewIds.t;
        IconTextView actionIcon = rootView.findViewById(id);
        if (actionIcon == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        return new ColleagueItemBinding(
                contentLayout,
                nameText,
                iconView,
                statusText,
                contentLayout,
                divider,
                actionIcon);
    }
}
