/*
 * Binds the search_header layout: a LinearLayout root and six child views, one of them the
 * EditText searchEdit, each kept in a final field. inflate builds the tree, and bind resolves the
 * children in declaration order. The first missing id stops binding with a NullPointerException
 * that names it, so no partly filled binding is ever returned.
 */
package com.altano.coreflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.altano.coreflow.R;
import com.galveza.fontlib.IconTextView;

/** View binding of search_header. */
public final class SearchHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final IconTextView backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final IconTextView searchIcon;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final IconTextView clearButton;
    @NonNull
    public final TextView cancelButton;

    private SearchHeaderBinding(@NonNull LinearLayout rootView, @NonNull IconTextView backButton, @NonNull TextView titleText, @NonNull IconTextView searchIcon, @NonNull EditText searchEdit, @NonNull IconTextView clearButton, @NonNull TextView cancelButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.searchIcon = searchIcon;
        this.searchEdit = searchEdit;
        this.clearButton = clearButton;
        this.cancelButton = cancelButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent given, the root gets no layout params from the inflater. Its layout width
        // and height take effect only once a parent adds it and supplies params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach off yields layout params that parent accepts.
        // Adding the view manually afterwards keeps a single code path for bind. For example,
        // inflate(inflater, bar, true) leaves the header as the last child of bar; with
        // attachToParent true, a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.search_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up every child by id and fails, naming the id, when one is missing. */
    @NonNull
    public static SearchHeaderBinding bind(@NonNull View rootView) {
        // The lookups run one by one. If searchEdit were absent, backButton, titleText and
        // searchIcon would already have been found, yet the caller sees only the
        // NullPointerException naming searchEdit.
        IconTextView backButton = require(rootView, R.id.backButton);
        TextView titleText = require(rootView, R.id.titleText);
        IconTextView searchIcon = require(rootView, R.id.searchIcon);
        EditText searchEdit = require(rootView, R.id.searchEdit);
        IconTextView clearButton = require(rootView, R.id.clearButton);
        TextView cancelButton = require(rootView, R.id.cancelButton);
        return new SearchHeaderBinding((LinearLayout) rootView, backButton, titleText, searchIcon, searchEdit, clearButton, cancelButton);
    }

    @NonNull
    static <T extends View> T require(@NonNull View rootView, int id) {
        // findViewById searches rootView and its descendants depth-first and returns the first
        // view with the id. The unchecked cast to T means a wrongly typed view fails at the
        // assignment in bind.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
