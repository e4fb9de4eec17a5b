/*
 * Binds a LinearLayout row whose layout must hold an image view, an icon text view and a text
 * view. inflate creates the tree, attaches it only when asked, and calls bind. bind resolves the
 * three children in order, throws a NullPointerException naming the first missing id, and builds
 * the binding from the cast root. Callers get the root layout and the label text as fields.
 */
package com.galveza.organizationstructure.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;

/**
 * View binding for a LinearLayout row with an image, an icon and a text label.
 */
public final class ItemRowBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The only child kept as a field. bind still requires the image view and the icon text view to
     * exist before it sets this one.
     */
    @NonNull
    public final TextView labelText;

    public ItemRowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView leadingIcon,
            @NonNull IconTextView trailingIcon,
            @NonNull TextView labelText) {
        this.rootLayout = rootLayout;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemRowBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Building with parent but attachToRoot false applies parent's layout params without
        // adding the view, so the explicit addView is the only attach step.
        View root = inflater.inflate(
                com.galveza.organizationstructure.LayoutIds.w,
                parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRowBinding bind(@NonNull View rootView) {
        // All three lookups must succeed. Their order decides which id the exception reports when
        // several views are missing.
        int id = com.galveza.organizationstructure.ViewIds.b;
        ImageView leadingIcon = rootView.findViewById(id);
        if (leadingIcon == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        id = com.galveza.organizationstructure.ViewIds.i0;
        IconTextView trailingIcon = rootView.findViewById(id);
        if (trailingIcon == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        id = com.galveza.organizationstructure.ViewIds.p0;
        TextView labelText = rootView.findViewById(id);
        if (labelText == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            rootView.getResources().getResourceName(id));
        }

        // Casting the root to LinearLayout throws ClassCastException if the layout's root is of
        // another type.
        return new ItemRowBinding(
                (LinearLayout) rootView,
                leadingIcon,
                trailingIcon,
                labelText);
    }
}
