/*
 * Lays the views of an IndicatorAdapter side by side in one horizontal LinearLayout inside a
 * scroll view, and rebuilds that row whenever the adapter reports a data change. setAdapter moves
 * the data observer from the old adapter to the new one and rebuilds at once. Each rebuild offers
 * every position the view that sat at the same index before, so adapters can reuse views.
 */
package com.galveza.components_tabs_viewpager.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling {@link Indicator}: the adapter's item views side by side.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout container;
    private IndicatorAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A scroll view takes a single child, so the items go into this container; its wrapping
        // width lets the row grow past the screen and scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            // Without this, changes in the old adapter would still rebuild this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    /** Lays the items out again, handing each position the view it had before. */
    private void rebuild() {
        // Children are collected before removeAllViews because they cannot be read back
        // afterwards; with 5 old views and a new count of 7, positions 5 and 6 get null.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            old.add(container.getChildAt(i));
        }
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, i < old.size() ? old.get(i) : null, container);
            if (view != null) {
                container.addView(view);
            }
        }
    }
}
