/*
 * Inflates or binds info_share, a LinearLayout with two TextViews and an IconTextView. The inflate
 * overloads inflate info_share without attaching, add the root to the parent only when asked, and
 * pass it to bind. bind requires the info_share_left, info_share_right and contacts ids and builds
 * the binding through the private constructor.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.galveza.fontlib.IconTextView;

/** View binding of info_share. */
public final class InfoShareBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView infoShareLeft;
    @NonNull
    public final TextView infoShareRight;
    @NonNull
    public final IconTextView contacts;

    private InfoShareBinding(@NonNull LinearLayout rootView, @NonNull TextView infoShareLeft, @NonNull TextView infoShareRight, @NonNull IconTextView contacts) {
        this.rootView = rootView;
        this.infoShareLeft = infoShareLeft;
        this.infoShareRight = infoShareRight;
        this.contacts = contacts;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoShareBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a root with no parent, so its layout_width and layout_height attributes are not
        // applied until a caller adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.info_share, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then parent must be non-null. The root is
            // appended after any children the parent already has.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static InfoShareBinding bind(@NonNull View rootView) {
        // Ids here are snake_case while the fields are camelCase; for example, info_share_left is
        // stored as infoShareLeft.
        TextView infoShareLeft = require(rootView, R.id.info_share_left);
        TextView infoShareRight = require(rootView, R.id.info_share_right);
        // The contacts view must be an IconTextView instance, not just any TextView, or the
        // assignment throws ClassCastException.
        IconTextView contacts = require(rootView, R.id.contacts);
        // The cast requires the info_share root to be a LinearLayout.
        return new InfoShareBinding((LinearLayout) rootView, infoShareLeft, infoShareRight, contacts);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // findViewById also matches the root itself, so an id placed on the root would return the
        // root.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
