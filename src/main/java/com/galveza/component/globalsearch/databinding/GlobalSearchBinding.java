/*
 * Holds direct references to the views of a search screen layout. It is built by passing views
 * that were already found into the constructor; it inflates nothing. getRoot returns the outer
 * FrameLayout, so callers attach that view or use it as content.
 */
package com.galveza.component.globalsearch.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;

public final class GlobalSearchBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final EditText editText;
    @NonNull
    public final IconTextView backIcon;
    @NonNull
    public final IconTextView clearIcon;
    @NonNull
    public final RecyclerView historyList;
    @NonNull
    public final TextView hintText;

    public GlobalSearchBinding(@NonNull FrameLayout rootView, @NonNull EditText editText,
                               @NonNull FrameLayout frameLayout, @NonNull IconTextView backIcon,
                               @NonNull IconTextView clearIcon, @NonNull LinearLayout linearLayout,
                               @NonNull RecyclerView historyList, @NonNull TextView hintText,
                               @NonNull View view) {
        this.root = rootView;
        this.editText = editText;
        this.backIcon = backIcon;
        this.clearIcon = clearIcon;
        this.historyList = historyList;
        this.hintText = hintText;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
