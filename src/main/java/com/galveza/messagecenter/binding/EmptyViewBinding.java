/*
 * Wraps the RelativeLayout root of an empty-state view so it can be used as a ViewBinding.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EmptyViewBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    /**
     * The ImageView argument is accepted but not stored. Only the root stays reachable through
     * this binding.
     */
    public EmptyViewBinding(@NonNull RelativeLayout root, @NonNull ImageView imageView) {
        this.root = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
