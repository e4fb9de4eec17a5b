/*
 * Pairs a LinearLayout root with a single title TextView, and exposes the root through getRoot.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView titleText;

    /**
     * Both references are stored as given. The caller keeps them from the same inflated item.
     */
    public TextItemBinding(@NonNull LinearLayout root, @NonNull TextView titleText) {
        this.root = root;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
