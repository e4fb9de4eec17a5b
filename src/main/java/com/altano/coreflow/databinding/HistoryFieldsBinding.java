/*
 * Holds typed references to a RelativeLayout root plus two LinearLayouts and four TextViews, so
 * callers can reach these views without repeated lookups. Every reference is fixed when the
 * binding is built and none is checked here, so the caller must pass views that belong to that
 * root.
 */
package com.altano.coreflow.databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class HistoryFieldsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final LinearLayout titleLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView titleLabel;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView contentLabel;

    /**
     * Only stores the arguments. No view is searched or validated, so a wrong argument shows up
     * only when that field is used.
     */
    public HistoryFieldsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout titleLayout, @NonNull LinearLayout contentLayout, @NonNull TextView titleText, @NonNull TextView titleLabel, @NonNull TextView contentText, @NonNull TextView contentLabel) {
        this.rootView = rootView;
        this.titleLayout = titleLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.titleLabel = titleLabel;
        this.contentText = contentText;
        this.contentLabel = contentLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
