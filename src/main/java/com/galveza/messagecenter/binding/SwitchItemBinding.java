/*
 * Groups a switch setting's views under a LinearLayout root: a SwitchButton, a title text, an icon
 * text and a nested swipe recycler list. The constructor stores all five as given and does no
 * lookup, so the caller must pass views from one inflated tree.
 */
package com.galveza.messagecenter.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class SwitchItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final SwitchButton switchButton;

    @NonNull
    public final AYSwipeRecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final IconTextView iconText;

    /**
     * All five references are kept unchanged. getRoot returns only the root.
     */
    public SwitchItemBinding(@NonNull LinearLayout root, @NonNull SwitchButton switchButton, @NonNull AYSwipeRecyclerView recyclerView, @NonNull TextView titleText, @NonNull IconTextView iconText) {
        this.root = root;
        this.switchButton = switchButton;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.iconText = iconText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
