/*
 * Gives typed access to the one TextView in the qy_view_dialog_popup_options_item layout, under a
 * RelativeLayout root. Either inflate call hands the new root to bind, which resolves that
 * TextView by ID and creates the binding only when it exists.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;

/**
 * A view binding for {@code qy_view_dialog_popup_options_item.xml}
 */
public final class QyViewDialogPopupOptionsItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView rcDialogPopupItemName;

    private QyViewDialogPopupOptionsItemBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView rcDialogPopupItemName) {
        this.rootView = rootView;
        this.rcDialogPopupItemName = rcDialogPopupItemName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyViewDialogPopupOptionsItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without container layout params and stays
        // unattached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyViewDialogPopupOptionsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflated root as the returned view. If attachToParent is true, parent
        // must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.qy_view_dialog_popup_options_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyViewDialogPopupOptionsItemBinding bind(@NonNull View rootView) {
        int id = R.id.rc_dialog_popup_item_name;
        TextView rcDialogPopupItemName = rootView.findViewById(id);
        // With only one lookup, the ID to report is known directly and no labeled block is needed.
        // The message carries its resource name.
        if (rcDialogPopupItemName == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast comes after the lookup, so a root of another type fails with ClassCastException
        // rather than NullPointerException.
        return new QyViewDialogPopupOptionsItemBinding((RelativeLayout) rootView,
                rcDialogPopupItemName);
    }
}
