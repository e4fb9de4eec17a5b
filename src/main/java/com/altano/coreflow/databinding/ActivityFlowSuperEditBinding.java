/*
 * Binds an edit screen built from a header bar, a recycler list and two bottom buttons. The header
 * is an included layout with its own nested binding, Header. bind first finds the header's root by
 * id, then lets Header.bind look up back, title, rightText and rightIcon beneath it. inflate
 * builds the tree and defers to bind; the public field root and getRoot return the same view.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.galveza.fontlib.IconTextView;

/** View binding of activity_flow_super_edit. */
public final class ActivityFlowSuperEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final Header header;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView submitButton;

    private ActivityFlowSuperEditBinding(@NonNull LinearLayout rootView, @NonNull Header header, @NonNull RecyclerView recyclerView, @NonNull TextView cancelButton, @NonNull TextView submitButton) {
        this.root = rootView;
        this.header = header;
        this.recyclerView = recyclerView;
        this.cancelButton = cancelButton;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityFlowSuperEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFlowSuperEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_flow_super_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static ActivityFlowSuperEditBinding bind(@NonNull View rootView) {
        // Header views are searched only within the header's own root, so ids such as back or
        // title found elsewhere in the screen are not picked up. A missing header root fails here,
        // before any other lookup.
        Header header = Header.bind(require(rootView, R.id.header));
        RecyclerView recyclerView = require(rootView, R.id.recyclerView);
        // Field and id names differ here: cancelButton is found under id cancel and submitButton
        // under id submit, so renaming either id in the layout means changing these lookups.
        TextView cancelButton = require(rootView, R.id.cancel);
        TextView submitButton = require(rootView, R.id.submit);
        return new ActivityFlowSuperEditBinding((LinearLayout) rootView, header, recyclerView, cancelButton, submitButton);
    }

    /**
     * Nested binding for the included header. It has no inflate of its own, so it is built by
     * passing Header.bind a view that already holds the header's children.
     */
    public static final class Header implements ViewBinding {
        @NonNull
        private final LinearLayout rootView;
        @NonNull
        public final IconTextView back;
        @NonNull
        public final TextView title;
        @NonNull
        public final TextView rightText;
        @NonNull
        public final IconTextView rightIcon;

        private Header(@NonNull LinearLayout rootView, @NonNull IconTextView back, @NonNull TextView title, @NonNull TextView rightText, @NonNull IconTextView rightIcon) {
            this.rootView = rootView;
            this.back = back;
            this.title = title;
            this.rightText = rightText;
            this.rightIcon = rightIcon;
        }

        @Override
        @NonNull
        public LinearLayout getRoot() {
            return rootView;
        }

        /** Looks up every child by id and fails, naming the id, when one is missing. */
        @NonNull
        public static Header bind(@NonNull View rootView) {
            // Uses the outer class's require, so a missing header child is reported the same way
            // as the screen's own lookups.
            IconTextView back = require(rootView, R.id.back);
            TextView title = require(rootView, R.id.title);
            TextView rightText = require(rootView, R.id.rightText);
            IconTextView rightIcon = require(rootView, R.id.rightIcon);
            return new Header((LinearLayout) rootView, back, title, rightText, rightIcon);
        }
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
