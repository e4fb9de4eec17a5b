/*
 * Inflates the subscribe bottom-dialog layout and binds its empty-state view, reminder-type list
 * and save text in one pass. inflate looks up each required id in turn. When one is absent, it
 * throws NullPointerException naming that resource, so it never returns a half-built binding. The
 * empty view becomes a nested EmptyViewBinding whose image is searched only inside that included
 * view.
 */
package com.galveza.messagecenter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galveza.messagecenter.R;

public final class SubscribeDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final EmptyViewBinding emptyView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView saveText;

    public SubscribeDialogBinding(@NonNull LinearLayout root, @NonNull EmptyViewBinding emptyView, @NonNull RecyclerView recyclerView, @NonNull TextView saveText) {
        this.root = root;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.saveText = saveText;
    }


    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static SubscribeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent and attachToRoot false leaves the root detached, and the
        // root's XML layout params are dropped.
        View root = inflater.inflate(R.layout.qy_messagecenter_bottomdialog_subscribe_app, null, false);
        int id;
        View emptyView;
        id = R.id.empty_view;
        emptyView = root.findViewById(id);
        if (emptyView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        // The empty view's image is looked up inside the included layout
        int imageId = R.id.empty_image;
        ImageView emptyImage = (ImageView) emptyView.findViewById(imageId);
        if (emptyImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(emptyView.getResources().getResourceName(imageId)));
        }
        // The cast requires the layout's empty_view to be a RelativeLayout. Any other type throws
        // ClassCastException here.
        EmptyViewBinding emptyBinding = new EmptyViewBinding((RelativeLayout) emptyView, emptyImage);
        // id is reused for each lookup, so each error message names the id that actually failed.
        id = R.id.rv_remind_type;

        RecyclerView recyclerView = (RecyclerView) root.findViewById(id);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        } else {
            // The next id is assigned only once the list check passes. The else does no more than
            // the code after the if would, because the if branch always throws.
            id = R.id.tv_save;
        }

        TextView saveText = (TextView) root.findViewById(id);
        if (saveText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        } else {
            // The cast requires the inflated layout's top element to be a LinearLayout.
            return new SubscribeDialogBinding((LinearLayout) root, emptyBinding, recyclerView, saveText);
        }
    }
}
