package com.altano.coreflow.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class SortItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView nameTv;
    @NonNull
    public final ImageView orderImg;

    public SortItemBinding(@NonNull LinearLayout rootView, @NonNull TextView nameTv, @NonNull ImageView orderImg) {
        this.rootView = rootView;
        this.nameTv = nameTv;
        this.orderImg = orderImg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
