package com.altano.coreflow.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class SlaveItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout fieldsLayout;
    @NonNull
    public final LinearLayout actionsLayout;

    public SlaveItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull LinearLayout fieldsLayout, @NonNull LinearLayout actionsLayout) {
        this.rootView = rootView;
        this.icon = icon;
        this.fieldsLayout = fieldsLayout;
        this.actionsLayout = actionsLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
