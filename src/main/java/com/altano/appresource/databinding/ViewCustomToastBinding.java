/*
 * Binds the view_custom_toast layout, whose root is a RelativeLayout, to typed references for its
 * content LinearLayout, an ImageView and a TextView. inflate builds the layout and passes its root
 * to bind. bind finds the three children by id in order and throws with the resource name of the
 * first one absent.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

public final class ViewCustomToastBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout toastContentLayout;

    @NonNull
    public final ImageView toastIcon;

    @NonNull
    public final TextView toastTextTop;

    private ViewCustomToastBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout toastContentLayout,
            @NonNull ImageView toastIcon, @NonNull TextView toastTextTop) {
        this.rootView = rootView;
        this.toastContentLayout = toastContentLayout;
        this.toastIcon = toastIcon;
        this.toastTextTop = toastTextTop;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the root returned by getRoot is detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCustomToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only provides layout params. The attach below is separate, so bind always
        // gets the inflated root.
        View root = inflater.inflate(R.layout.view_custom_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewCustomToastBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // Lookups go toastContentLayout, toastIcon, toastTextTop. With the first two found and
            // toastTextTop absent, id is R.id.toast_text_top when the block exits.
            id = R.id.toast_content_layout;
            LinearLayout toastContentLayout = rootView.findViewById(id);
            if (toastContentLayout == null) {
                break missingId;
            }

            id = R.id.toast_icon;
            ImageView toastIcon = rootView.findViewById(id);
            if (toastIcon == null) {
                break missingId;
            }

            id = R.id.toast_text_top;
            TextView toastTextTop = rootView.findViewById(id);
            if (toastTextTop == null) {
                break missingId;
            }

            return new ViewCustomToastBinding((RelativeLayout) rootView, toastContentLayout, toastIcon, toastTextTop);
        }
        // getResourceName turns the int id into its full name, package:id/entry, for the message.
        // The exception is a NullPointerException, not a resource error.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
