/*
 * Pairs a LinearLayout root with the TextView that shows its label, and exposes the root as the
 * binding's view.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LabelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView labelText;

    /**
     * Both references are stored as passed. The caller guarantees that the text view sits inside
     * this root.
     */
    public LabelBinding(@NonNull LinearLayout root, @NonNull TextView labelText) {
        this.root = root;
        this.labelText = labelText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
