/*
 * Wraps a single View root. The constructor's child argument is discarded.
 */
package com.galveza.messagecenter.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SpacerBinding implements ViewBinding {
    @NonNull
    public final View root;

    public SpacerBinding(@NonNull View root, @NonNull View child) {
        this.root = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
