package com.altano.coreflow.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class InfoSlaveModifyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout idActionContainer;
    @NonNull
    public final Button idActionModifySave;
    @NonNull
    public final Button idActionModifyNext;
    /** The form of the sub row (slave_content_layout), looked up in the root. */
    @NonNull
    public final LinearLayout slaveContentLayout;

    public InfoSlaveModifyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout idActionContainer, @NonNull Button idActionModifySave, @NonNull Button idActionModifyNext) {
        this.rootView = rootView;
        this.idActionContainer = idActionContainer;
        this.idActionModifySave = idActionModifySave;
        this.idActionModifyNext = idActionModifyNext;
        this.slaveContentLayout = rootView.findViewById(com.altano.coreflow.R.id.slave_content_layout);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
