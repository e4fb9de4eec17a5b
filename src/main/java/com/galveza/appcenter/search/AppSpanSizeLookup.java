/*
 * Gives app tiles one grid column and every other row the full width, by looking up the row type
 * in the fragment's listItems.
 */
package com.galveza.appcenter.search;

import androidx.recyclerview.widget.GridLayoutManager;

import com.galveza.appcenter.models.AppCenterListItem;

public class AppSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final GridLayoutManager layoutManager;
    public final AppCenterSubAppFragment fragment;

    public AppSpanSizeLookup(AppCenterSubAppFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // 第0项是头部搜索框，列表项从1开始
        int adapterListPos = position - 1;
        // Position 0 is the header, so adapterListPos is -1 and falls through; with 4 columns,
        // position 3 maps to listItems[2] and returns 1 only if that row is an App.
        if (adapterListPos >= 0 && adapterListPos < fragment.listItems.size()) {
            AppCenterListItem item = fragment.listItems.get(adapterListPos);
            if (item.getViewType() == AppCenterListItem.ViewType.App) {
                return 1;
            }
        }
        // Headers, titles, dividers and positions beyond the list span the whole row.
        return layoutManager.getSpanCount();
    }
}
