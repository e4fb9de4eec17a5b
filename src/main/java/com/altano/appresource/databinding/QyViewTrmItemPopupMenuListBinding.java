/*
 * Binds the qy_view_trm_item_popup_menu_list layout to typed references for its divider, icon and
 * text views. Instances come only from the static methods: inflate builds the layout and passes
 * its root to bind, which finds each child by id and throws, naming the first one that is absent.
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

public final class QyViewTrmItemPopupMenuListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View trmMenuItemDivider;

    @NonNull
    public final IconTextView trmMenuItemIcon;

    @NonNull
    public final TextView trmMenuItemText;

    private QyViewTrmItemPopupMenuListBinding(@NonNull LinearLayout rootView, @NonNull View trmMenuItemDivider,
            @NonNull IconTextView trmMenuItemIcon, @NonNull TextView trmMenuItemText) {
        this.rootView = rootView;
        this.trmMenuItemDivider = trmMenuItemDivider;
        this.trmMenuItemIcon = trmMenuItemIcon;
        this.trmMenuItemText = trmMenuItemText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyViewTrmItemPopupMenuListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyViewTrmItemPopupMenuListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching is done below, so the binding always
        // wraps the inflated root, not the parent.
        View root = inflater.inflate(R.layout.qy_view_trm_item_popup_menu_list, parent, false);
        // A true flag with a null parent throws NullPointerException on addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyViewTrmItemPopupMenuListBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // id is set before each lookup, so after a break it holds the failing one: with the
        // divider found but the icon absent, id is R.id.trm_menu_item_icon.
        missingId: {
            id = R.id.trm_menu_item_divider;
            View trmMenuItemDivider = rootView.findViewById(id);
            if (trmMenuItemDivider == null) {
                break missingId;
            }

            id = R.id.trm_menu_item_icon;
            IconTextView trmMenuItemIcon = rootView.findViewById(id);
            if (trmMenuItemIcon == null) {
                break missingId;
            }

            id = R.id.trm_menu_item_text;
            TextView trmMenuItemText = rootView.findViewById(id);
            if (trmMenuItemText == null) {
                break missingId;
            }

            // The root is cast only once all three lookups succeed; a root that is not a
            // LinearLayout throws ClassCastException.
            return new QyViewTrmItemPopupMenuListBinding((LinearLayout) rootView, trmMenuItemDivider,
                    trmMenuItemIcon, trmMenuItemText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
