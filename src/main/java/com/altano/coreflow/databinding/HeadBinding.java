/*
 * Binds a header made of a RelativeLayout, a back icon and a title text under a LinearLayout root.
 * inflate builds it from the layout and hands it to bind, which finds the three children by id.
 * bind can also be called on a header already inflated inside another screen, provided its root is
 * a LinearLayout.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.galveza.fontlib.IconTextView;

/** View binding of head. */
public final class HeadBinding implements ViewBinding {
    /**
     * Public as well as returned by getRoot, so callers may use either.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final RelativeLayout headLayout;
    @NonNull
    public final IconTextView headBack;
    @NonNull
    public final TextView headTitle;

    private HeadBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout headLayout, @NonNull IconTextView headBack, @NonNull TextView headTitle) {
        this.rootView = rootView;
        this.headLayout = headLayout;
        this.headBack = headBack;
        this.headTitle = headTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so parent supplies layout parameters and the returned
        // view is the header root; addView attaches it afterwards only if requested.
        View root = inflater.inflate(R.layout.head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static HeadBinding bind(@NonNull View rootView) {
        RelativeLayout headLayout = require(rootView, R.id.headLayout);
        IconTextView headBack = require(rootView, R.id.headBack);
        TextView headTitle = require(rootView, R.id.headTitle);
        return new HeadBinding((LinearLayout) rootView, headLayout, headBack, headTitle);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // Generic, so each call assigns straight to its declared view type; a null result becomes
        // an exception naming the resource.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
