/*
 * Binds the qy_view_update_dialog layout, whose root is a RelativeLayout, to typed references for
 * five children: closeBtn, loadingBar, mainPanel, updateBtn and updateDetail. The static inflate
 * methods build the layout and pass its root to bind. bind looks up the children in a fixed order,
 * stops at the first one absent and throws with that id's resource name.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

public final class QyViewUpdateDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final IconTextView closeBtn;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final LinearLayout mainPanel;

    @NonNull
    public final TextView updateBtn;

    @NonNull
    public final TextView updateDetail;

    private QyViewUpdateDialogBinding(@NonNull RelativeLayout rootView, @NonNull IconTextView closeBtn,
            @NonNull ProgressBar loadingBar, @NonNull LinearLayout mainPanel, @NonNull TextView updateBtn,
            @NonNull TextView updateDetail) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.loadingBar = loadingBar;
        this.mainPanel = mainPanel;
        this.updateBtn = updateBtn;
        this.updateDetail = updateDetail;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyViewUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the layout file are not turned into
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyViewUpdateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false. The parent, if any, only supplies layout params, and the
        // optional attach happens next, so bind receives the inflated root.
        View root = inflater.inflate(R.layout.qy_view_update_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyViewUpdateDialogBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missingId: {
            // Lookups run closeBtn, loadingBar, mainPanel, updateBtn, updateDetail. If the first
            // two exist but mainPanel does not, id ends as R.id.main_panel and the last two are
            // never searched.
            id = R.id.close_btn;
            IconTextView closeBtn = rootView.findViewById(id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.loading_bar;
            // A view with this id but of another class fails with ClassCastException at the
            // assignment, not with the missing-view error.
            ProgressBar loadingBar = rootView.findViewById(id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.main_panel;
            LinearLayout mainPanel = rootView.findViewById(id);
            if (mainPanel == null) {
                break missingId;
            }

            id = R.id.update_btn;
            TextView updateBtn = rootView.findViewById(id);
            if (updateBtn == null) {
                break missingId;
            }

            id = R.id.update_detail;
            TextView updateDetail = rootView.findViewById(id);
            if (updateDetail == null) {
                break missingId;
            }

            return new QyViewUpdateDialogBinding((RelativeLayout) rootView, closeBtn, loadingBar, mainPanel, updateBtn,
                    updateDetail);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
