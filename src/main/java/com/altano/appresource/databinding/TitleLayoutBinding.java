/*
 * Binds the title_layout layout, whose root is a LinearLayout, to typed references for five
 * children: loadingView, titleClear, titleClearFix, titleName and titleSwitch. inflate builds the
 * layout and hands the root to bind, which resolves each id in declaration order and throws on the
 * first one absent.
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
import com.galveza.view.HUDIndicatorView;

/**
 * Fields are public and final and assigned once in the private constructor, so every instance
 * comes from bind.
 */
public final class TitleLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HUDIndicatorView loadingView;

    @NonNull
    public final IconTextView titleClear;

    @NonNull
    public final View titleClearFix;

    @NonNull
    public final TextView titleName;

    @NonNull
    public final IconTextView titleSwitch;

    private TitleLayoutBinding(@NonNull LinearLayout rootView, @NonNull HUDIndicatorView loadingView,
            @NonNull IconTextView titleClear, @NonNull View titleClearFix, @NonNull TextView titleName,
            @NonNull IconTextView titleSwitch) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.titleClear = titleClear;
        this.titleClearFix = titleClearFix;
        this.titleName = titleName;
        this.titleSwitch = titleSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attach, so the binding's root is left detached for the
        // caller to add.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.title_layout, parent, false);
        // attachToParent needs a non-null parent; addView appends the root after the parent's
        // existing children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // Each id assignment comes before its lookup, so if titleName is absent, id holds
        // R.id.title_name and titleSwitch is never searched.
        missingId: {
            id = R.id.loading_view;
            HUDIndicatorView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.title_clear;
            IconTextView titleClear = rootView.findViewById(id);
            if (titleClear == null) {
                break missingId;
            }

            // titleClearFix is typed as a plain View, so a view of any class with this id passes
            // the lookup.
            id = R.id.title_clear_fix;
            View titleClearFix = rootView.findViewById(id);
            if (titleClearFix == null) {
                break missingId;
            }

            id = R.id.title_name;
            TextView titleName = rootView.findViewById(id);
            if (titleName == null) {
                break missingId;
            }

            id = R.id.title_switch;
            IconTextView titleSwitch = rootView.findViewById(id);
            if (titleSwitch == null) {
                break missingId;
            }

            return new TitleLayoutBinding((LinearLayout) rootView, loadingView, titleClear, titleClearFix, titleName,
                    titleSwitch);
        }
        // The message carries the resource name resolved from id, one ending in id/title_name for
        // example, not the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
