/*
 * Binds the item_icon layout: a LinearLayout root whose one bound child is the IconTextView with
 * id iconView. inflate creates the tree and passes it to bind. bind checks the child through
 * require and wraps both views in a binding whose fields never change.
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
import com.galveza.fontlib.IconTextView;

/** View binding of item_icon. */
public final class ItemIconBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final IconTextView iconView;

    private ItemIconBinding(@NonNull LinearLayout rootView, @NonNull IconTextView iconView) {
        this.rootView = rootView;
        this.iconView = iconView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIconBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater creates no layout params for the root. The layout's own
        // width and height attributes are then ignored, and a parent that adds the view later
        // gives it default params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static ItemIconBinding bind(@NonNull View rootView) {
        IconTextView iconView = require(rootView, R.id.iconView);
        // The root must itself be a LinearLayout, or this cast throws ClassCastException.
        return new ItemIconBinding((LinearLayout) rootView, iconView);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // findViewById checks rootView itself first, then its descendants in order, and returns
        // the first match. If the layout repeats an id, the first view found is the one bound.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
