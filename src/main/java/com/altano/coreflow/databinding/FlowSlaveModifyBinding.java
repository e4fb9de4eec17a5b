/*
 * Holds the root, a bottom tips layout and two buttons, modifySubmit and modifySubmitNext, exactly
 * as given to the public constructor. Nothing is inflated or looked up here, so the caller must
 * find each view in its inflated layout before building this binding.
 */
package com.altano.coreflow.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class FlowSlaveModifyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout bottomTipsImage;
    @NonNull
    public final Button modifySubmit;
    @NonNull
    public final Button modifySubmitNext;

    public FlowSlaveModifyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomTipsImage, @NonNull Button modifySubmit, @NonNull Button modifySubmitNext) {
        this.rootView = rootView;
        this.bottomTipsImage = bottomTipsImage;
        this.modifySubmit = modifySubmit;
        this.modifySubmitNext = modifySubmitNext;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
