/*
 * Binds the view_permission_check layout, whose root is a RelativeLayout, to typed references for
 * an IconTextView and two TextViews: check, desc and mainTitle. inflate builds the layout and
 * passes its root to bind, which finds the children by id and throws, naming the first id absent.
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
import com.galveza.fontlib.IconTextView;

public final class ViewPermissionCheckBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final IconTextView check;

    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView mainTitle;

    private ViewPermissionCheckBinding(@NonNull RelativeLayout rootView, @NonNull IconTextView check,
            @NonNull TextView desc, @NonNull TextView mainTitle) {
        this.rootView = rootView;
        this.check = check;
        this.desc = desc;
        this.mainTitle = mainTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPermissionCheckBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPermissionCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_permission_check, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPermissionCheckBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // Lookups run check, desc, mainTitle. If desc is absent, id holds R.id.desc and
            // main_title is not searched.
            id = R.id.check;
            IconTextView check = rootView.findViewById(id);
            if (check == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = rootView.findViewById(id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.main_title;
            TextView mainTitle = rootView.findViewById(id);
            if (mainTitle == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a RelativeLayout throws
            // ClassCastException only after all three views are found.
            return new ViewPermissionCheckBinding((RelativeLayout) rootView, check, desc, mainTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
