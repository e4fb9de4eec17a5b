/*
 * Wraps the ten views of a search panel layout, so callers reach them as typed fields instead of
 * looking them up by id. Each constructor argument is stored in the field of the same role.
 * getRoot exposes the outer FrameLayout to whatever hosts the panel.
 */
package com.galveza.component.globalsearch.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.SearchSuperView;
import com.galveza.fontlib.IconTextView;

import me.kaede.tagview.TagView;

public final class SearchPanelBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final FrameLayout suggestionRoot;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TagView tagView;
    @NonNull
    public final IconTextView backIcon;
    @NonNull
    public final FrameLayout tagContainer;
    @NonNull
    public final RecyclerView typeContainer;
    @NonNull
    public final RecyclerView resultList;
    @NonNull
    public final SearchSuperView searchView;
    @NonNull
    public final LinearLayout contentLayout;

    public SearchPanelBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout suggestionRoot,
                              @NonNull TextView titleText, @NonNull TagView tagView,
                              @NonNull IconTextView backIcon, @NonNull FrameLayout tagContainer,
                              @NonNull RecyclerView typeContainer, @NonNull RecyclerView resultList,
                              @NonNull SearchSuperView searchView, @NonNull LinearLayout contentLayout) {
        this.root = rootView;
        this.suggestionRoot = suggestionRoot;
        this.titleText = titleText;
        this.tagView = tagView;
        this.backIcon = backIcon;
        this.tagContainer = tagContainer;
        this.typeContainer = typeContainer;
        this.resultList = resultList;
        this.searchView = searchView;
        this.contentLayout = contentLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
