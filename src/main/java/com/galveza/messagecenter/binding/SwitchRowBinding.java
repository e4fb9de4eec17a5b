/*
 * Binds a RelativeLayout row holding a SwitchButton and its title text, and exposes the row as the
 * binding's view.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

public final class SwitchRowBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final SwitchButton switchButton;

    @NonNull
    public final TextView titleText;

    /**
     * lineTop is taken but dropped, so only the root, the switch and the title remain reachable
     * through this binding.
     */
    public SwitchRowBinding(@NonNull RelativeLayout root,
                            @NonNull View lineTop,
                            @NonNull SwitchButton switchButton,
                            @NonNull TextView titleText) {
        this.root = root;
        this.switchButton = switchButton;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
