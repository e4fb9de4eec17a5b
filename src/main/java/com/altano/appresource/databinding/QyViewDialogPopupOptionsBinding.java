/*
 * Gives typed access to the single ListView in the qy_view_dialog_popup_options layout, whose root
 * is a RelativeLayout. Both inflate overloads end in bind, which looks up the list once and builds
 * the binding only if it is present.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

/**
 * A view binding for {@code qy_view_dialog_popup_options.xml}
 */
public final class QyViewDialogPopupOptionsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ListView rcListDialogPopupOptions;

    private QyViewDialogPopupOptionsBinding(@NonNull RelativeLayout rootView,
            @NonNull ListView rcListDialogPopupOptions) {
        this.rootView = rootView;
        this.rcListDialogPopupOptions = rcListDialogPopupOptions;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyViewDialogPopupOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyViewDialogPopupOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root rather than the parent, which
        // bind requires. A null parent with attachToParent true throws NullPointerException on
        // addView.
        View root = inflater.inflate(R.layout.qy_view_dialog_popup_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyViewDialogPopupOptionsBinding bind(@NonNull View rootView) {
        int id = R.id.rc_list_dialog_popup_options;
        ListView rcListDialogPopupOptions = rootView.findViewById(id);
        // A missing list stops here with a NullPointerException that names the ID by its resource
        // name, so no binding is ever built with a null field.
        if (rcListDialogPopupOptions == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // This cast throws ClassCastException if the bound root is not a RelativeLayout, even when
        // the list was found.
        return new QyViewDialogPopupOptionsBinding((RelativeLayout) rootView,
                rcListDialogPopupOptions);
    }
}
