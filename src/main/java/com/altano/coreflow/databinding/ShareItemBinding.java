/*
 * Groups a LinearLayout row with its IconTextView shareCheck and its TextViews shareAction and
 * shareTitle; the caller does the inflating and the id lookups, and getRoot returns the row.
 */
package com.altano.coreflow.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.galveza.fontlib.IconTextView;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class ShareItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final IconTextView shareCheck;
    @NonNull
    public final TextView shareAction;
    @NonNull
    public final TextView shareTitle;

    /**
     * Nothing is looked up or checked here. The fields hold exactly the views the caller passes.
     */
    public ShareItemBinding(@NonNull LinearLayout rootView, @NonNull IconTextView shareCheck, @NonNull TextView shareAction, @NonNull TextView shareTitle) {
        this.rootView = rootView;
        this.shareCheck = shareCheck;
        this.shareAction = shareAction;
        this.shareTitle = shareTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
