package com.altano.coreflow.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.galveza.fontlib.IconTextView;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class OperateIconItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final IconTextView operateItemIcon;
    @NonNull
    public final TextView operateItemTitle;

    public OperateIconItemBinding(@NonNull LinearLayout rootView, @NonNull IconTextView operateItemIcon, @NonNull TextView operateItemTitle) {
        this.rootView = rootView;
        this.operateItemIcon = operateItemIcon;
        this.operateItemTitle = operateItemTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
