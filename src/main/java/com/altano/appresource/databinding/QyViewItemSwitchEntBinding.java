/*
 * Gives typed access to the four children of the qy_view_item_switch_ent layout: a View, an
 * IconTextView, a TextView and an ImageView, under a LinearLayout root. Both inflate overloads
 * inflate the layout and pass its root to bind. bind resolves the four IDs in order and builds the
 * binding only when none is missing. The fields are final, so a binding keeps pointing at the same
 * views for its whole life.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

/**
 * A view binding for {@code qy_view_item_switch_ent.xml}
 */
public final class QyViewItemSwitchEntBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final IconTextView iconSwitchEnt;

    @NonNull
    public final TextView itemSwitchEntNameTv;

    @NonNull
    public final ImageView itemSwitchEntSelectedIv;

    private QyViewItemSwitchEntBinding(@NonNull LinearLayout rootView, @NonNull View bottomLine,
            @NonNull IconTextView iconSwitchEnt, @NonNull TextView itemSwitchEntNameTv,
            @NonNull ImageView itemSwitchEntSelectedIv) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.iconSwitchEnt = iconSwitchEnt;
        this.itemSwitchEntNameTv = itemSwitchEntNameTv;
        this.itemSwitchEntSelectedIv = itemSwitchEntSelectedIv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyViewItemSwitchEntBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no container layout params and is not attached; the caller
        // adds it later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyViewItemSwitchEntBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root, which bind needs,
        // instead of the parent. The parent still supplies the layout params.
        View root = inflater.inflate(R.layout.qy_view_item_switch_ent, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyViewItemSwitchEntBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id on the first view not found. With bottom_line and icon_switch_ent
        // present but item_switch_ent_name_tv absent, the exception names that ID and the
        // item_switch_ent_selected_iv lookup is skipped.
        missingId: {
            id = R.id.bottom_line;
            View bottomLine = rootView.findViewById(id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.icon_switch_ent;
            IconTextView iconSwitchEnt = rootView.findViewById(id);
            if (iconSwitchEnt == null) {
                break missingId;
            }

            id = R.id.item_switch_ent_name_tv;
            TextView itemSwitchEntNameTv = rootView.findViewById(id);
            if (itemSwitchEntNameTv == null) {
                break missingId;
            }

            id = R.id.item_switch_ent_selected_iv;
            ImageView itemSwitchEntSelectedIv = rootView.findViewById(id);
            if (itemSwitchEntSelectedIv == null) {
                break missingId;
            }

            // The cast runs only after all four lookups succeed, so a root that is not a
            // LinearLayout throws ClassCastException here.
            return new QyViewItemSwitchEntBinding((LinearLayout) rootView, bottomLine, iconSwitchEnt,
                    itemSwitchEntNameTv, itemSwitchEntSelectedIv);
        }
        // getResourceName turns the numeric ID into its package:type/entry form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
