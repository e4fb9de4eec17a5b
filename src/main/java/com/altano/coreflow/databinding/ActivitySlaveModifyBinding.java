package com.altano.coreflow.databinding;

import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class ActivitySlaveModifyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final IncludeHeadBinding head;
    @NonNull
    public final IncludeBottomBinding bottom;

    public ActivitySlaveModifyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull IncludeHeadBinding head, @NonNull IncludeBottomBinding bottom) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.head = head;
        this.bottom = bottom;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
