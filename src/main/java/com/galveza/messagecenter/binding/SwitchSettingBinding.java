/*
 * Holds a setting row's views under a LinearLayout root: a SwitchButton, a dynamic icon, a title
 * and a static icon text. getRoot and getLayout both return the same root, the second without
 * widening its type.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;

public final class SwitchSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final SwitchButton switchButton;
    @NonNull
    public final DynamicIconTextView dynamicIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final IconTextView iconText;

    /**
     * Stores each of the five views as passed. No lookup or validation happens here.
     */
    public SwitchSettingBinding(@NonNull LinearLayout root, @NonNull SwitchButton switchButton, @NonNull DynamicIconTextView dynamicIcon, @NonNull TextView titleText, @NonNull IconTextView iconText) {
        this.root = root;
        this.switchButton = switchButton;
        this.dynamicIcon = dynamicIcon;
        this.titleText = titleText;
        this.iconText = iconText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Returns the root typed as LinearLayout, sparing callers the cast that getRoot's View type
     * would need.
     */
    @NonNull
    public LinearLayout getLayout() {
        return root;
    }
}
