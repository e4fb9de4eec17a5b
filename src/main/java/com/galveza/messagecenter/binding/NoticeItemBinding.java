/*
 * Holds the views of a notice item under a LinearLayout root: an icon, a RelativeLayout container,
 * and title and subtitle texts. The constructor only stores them. getRoot and getLayout both hand
 * back the same root.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NoticeItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    /**
     * Stores each view as given. The caller must supply all five from the same inflated item.
     */
    public NoticeItemBinding(@NonNull LinearLayout root, @NonNull ImageView icon, @NonNull RelativeLayout container, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.root = root;
        this.icon = icon;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Returns the same object as getRoot, but typed as LinearLayout, so callers can use
     * layout-specific methods without a cast.
     */
    @NonNull
    public LinearLayout getLayout() {
        return root;
    }
}
