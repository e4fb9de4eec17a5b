/*
 * Lays out up to nine picture thumbnails as square cells separated by a fixed gap. setAdapter()
 * builds one ImageView per picture and lets the adapter load each thumbnail. onMeasure() and
 * onLayout() both derive the column count from the child count. The cell width is always a third
 * of the usable width, so four pictures form a 2x2 block of the same cell size.
 */
package com.galveza.work_world.view.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Square thumbnails of a post's pictures in a grid of up to three columns; four pictures form a
 * 2x2 grid. A tap reports the picture's position.
 */
public class NineGridlayout extends ViewGroup {

    public interface OnItemClickListerner {
        void onItemClick(View view, int position);
    }

    private NineGridAdapter adapter;
    private OnItemClickListerner onItemClickListerner;
    /**
     * A 4dp gap converted to pixels and truncated, so at density 2.0 it is 8 px.
     */
    private final int gap;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setOnItemClickListerner(OnItemClickListerner onItemClickListerner) {
        this.onItemClickListerner = onItemClickListerner;
    }

    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // A null adapter clears the grid; more than nine pictures are cut to the first nine.
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), 9);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Copied into a final local so each click reports its own position.
            final int position = i;
            imageView.setOnClickListener(v -> {
                if (onItemClickListerner != null) {
                    onItemClickListerner.onItemClick(v, position);
                }
            });
            adapter.loadThumbnail(imageView, adapter.getItem(i));
            addView(imageView);
        }
        requestLayout();
    }

    private int columns() {
        // Four pictures use two columns and every other count uses three, so one picture still
        // sits in the first cell of a three-column grid.
        return getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int columns = columns();
        // Always a third of the width: 1000 px wide with no padding and an 8 px gap gives (1000 -
        // 16) / 3 = 328 px, even for the 2x2 case.
        int cell = (width - getPaddingLeft() - getPaddingRight() - gap * 2) / 3;
        // Rounds up: 5 pictures in 3 columns give 2 rows, and 4 pictures in 2 columns also give 2
        // rows.
        int rows = (count + columns - 1) / columns;
        // Clamped to 0 so a width narrower than the gaps does not produce a negative size.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // No children means height 0; 2 rows of 328 px with an 8 px gap give 664 px plus vertical
        // padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            // The position comes from the column i % columns and the row i / columns, so in the
            // 2x2 case the fourth cell is at (336, 336) with the sizes above.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
