/*
 * View binding for a toast layout with a LinearLayout root holding an IconTextView and a TextView,
 * both required. Both inflate overloads build the tree and call bind. bind resolves iconType
 * first, then toastText, and returns a binding only when both exist; otherwise it throws naming
 * the first missing id.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

public final class ViewSquareToastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IconTextView iconType;

    @NonNull
    public final TextView toastText;

    private ViewSquareToastBinding(@NonNull LinearLayout rootView, @NonNull IconTextView iconType,
            @NonNull TextView toastText) {
        this.rootView = rootView;
        this.iconType = iconType;
        this.toastText = toastText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSquareToastBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSquareToastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so parent only supplies layout params, then attaches manually when
        // asked; attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.view_square_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSquareToastBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labelled block routes the first failed lookup to the shared throw below. If both
        // views are absent, only icon_type is reported.
        missingId: {
            // findViewById infers IconTextView from the assignment, so a view of another type
            // under this id throws ClassCastException here rather than returning null.
            IconTextView iconType = rootView.findViewById(R.id.icon_type);
            if (iconType == null) {
                id = R.id.icon_type;
                break missingId;
            }

            TextView toastText = rootView.findViewById(R.id.toast_text);
            if (toastText == null) {
                id = R.id.toast_text;
                break missingId;
            }

            // The cast requires rootView to be the layout's LinearLayout root.
            return new ViewSquareToastBinding((LinearLayout) rootView, iconType, toastText);
        }
        // getResourceName gives the package:type/name form of the id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
