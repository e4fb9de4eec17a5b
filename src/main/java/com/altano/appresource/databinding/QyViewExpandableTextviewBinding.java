/*
 * Gives typed access to the qy_view_expandable_textview layout: a TextView, an AYTextView and the
 * LinearLayout root. bind looks up the two children by ID. expandTextView is not searched for; it
 * is set to the root, so expandTextView and getRoot() return the same object. Both inflate
 * overloads end in bind.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.altano.appresource.view.AYTextView;

/**
 * A view binding for {@code qy_view_expandable_textview.xml}
 */
public final class QyViewExpandableTextviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView expandCollapse;

    @NonNull
    public final LinearLayout expandTextView;

    @NonNull
    public final AYTextView expandableText;

    private QyViewExpandableTextviewBinding(@NonNull LinearLayout rootView,
            @NonNull TextView expandCollapse, @NonNull LinearLayout expandTextView,
            @NonNull AYTextView expandableText) {
        this.rootView = rootView;
        this.expandCollapse = expandCollapse;
        this.expandTextView = expandTextView;
        this.expandableText = expandableText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyViewExpandableTextviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyViewExpandableTextviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the inflated LinearLayout, not the parent. A null
        // parent with attachToParent true throws NullPointerException on addView.
        View root = inflater.inflate(R.layout.qy_view_expandable_textview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyViewExpandableTextviewBinding bind(@NonNull View rootView) {
        int id;
        // The order decides which error appears. expand_collapse is checked first, so a root
        // lacking it gets a NullPointerException naming that ID even if the root is not a
        // LinearLayout. Otherwise the cast of rootView throws ClassCastException before
        // expandable_text is ever looked up.
        missingId: {
            id = R.id.expand_collapse;
            TextView expandCollapse = rootView.findViewById(id);
            if (expandCollapse == null) {
                break missingId;
            }

            // The root layout itself is the expand_text_view container
            LinearLayout expandTextView = (LinearLayout) rootView;

            id = R.id.expandable_text;
            AYTextView expandableText = rootView.findViewById(id);
            if (expandableText == null) {
                break missingId;
            }

            return new QyViewExpandableTextviewBinding((LinearLayout) rootView, expandCollapse,
                    expandTextView, expandableText);
        }
        // At a break, id still holds the ID that was just tried, which is the missing one.
        // getResourceName gives its readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
