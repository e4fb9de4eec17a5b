/*
 * Gives typed access to the three children of the qy_view_item_lang layout: a divider View, an
 * IconTextView and a TextView, under a LinearLayout root. Inflation always goes through bind,
 * which looks up the children in a fixed order and builds the binding only if all three are found.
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
import com.galveza.fontlib.IconTextView;

/**
 * A view binding for {@code qy_view_item_lang.xml}
 */
public final class QyViewItemLangBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final IconTextView langSelect;

    @NonNull
    public final TextView langStr;

    private QyViewItemLangBinding(@NonNull LinearLayout rootView, @NonNull View divider,
            @NonNull IconTextView langSelect, @NonNull TextView langStr) {
        this.rootView = rootView;
        this.divider = divider;
        this.langSelect = langSelect;
        this.langStr = langStr;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QyViewItemLangBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated without a container, so it gets no layout params from a parent and
        // is left for the caller to attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QyViewItemLangBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and attaching by hand keeps the layout root as the returned view. A
        // null parent with attachToParent true throws on addView.
        View root = inflater.inflate(R.layout.qy_view_item_lang, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QyViewItemLangBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it on the first absent view. If divider
        // exists but lang_select does not, the exception names lang_select and lang_str is never
        // searched.
        missingId: {
            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.lang_select;
            IconTextView langSelect = rootView.findViewById(id);
            if (langSelect == null) {
                break missingId;
            }

            id = R.id.lang_str;
            TextView langStr = rootView.findViewById(id);
            if (langStr == null) {
                break missingId;
            }

            // The LinearLayout cast runs last, so a root of another type that has all three
            // children throws ClassCastException here.
            return new QyViewItemLangBinding((LinearLayout) rootView, divider, langSelect, langStr);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
