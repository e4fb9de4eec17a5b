/*
 * Binds the view_center_toast layout, whose root is a RelativeLayout, to typed references for its
 * content LinearLayout and its top TextView. inflate builds the layout and passes the root to
 * bind, which finds both children by id and throws with the name of the first id absent.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class ViewCenterToastBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout toastContentLayout;

    @NonNull
    public final TextView toastTextTop;

    private ViewCenterToastBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout toastContentLayout,
            @NonNull TextView toastTextTop) {
        this.rootView = rootView;
        this.toastContentLayout = toastContentLayout;
        this.toastTextTop = toastTextTop;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCenterToastBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so no layout params are created from the root's layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCenterToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_center_toast, parent, false);
        if (attachToParent) {
            // Passing true with a null parent throws NullPointerException here, before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCenterToastBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // toastContentLayout is searched first. If it is absent, toast_text_top is never
            // looked up and the message names toast_content_layout.
            id = R.id.toast_content_layout;
            LinearLayout toastContentLayout = rootView.findViewById(id);
            if (toastContentLayout == null) {
                break missingId;
            }

            id = R.id.toast_text_top;
            TextView toastTextTop = rootView.findViewById(id);
            if (toastTextTop == null) {
                break missingId;
            }

            // The cast comes after both lookups; a root of another type throws ClassCastException.
            return new ViewCenterToastBinding((RelativeLayout) rootView, toastContentLayout, toastTextTop);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
