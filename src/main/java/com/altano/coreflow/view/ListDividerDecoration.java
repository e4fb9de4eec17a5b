/*
 * Reserves space after each row of a RecyclerView and paints a drawable divider into it.
 * getItemOffsets adds the divider's intrinsic height (vertical) or width (otherwise) at the row's
 * bottom or right edge. onDraw places the drawable in exactly that gap, just past the child's
 * margin, spanning the parent minus its padding. Both go through hasDivider, so when skipLast is
 * set the last adapter row gets neither space nor drawing.
 */
package com.altano.coreflow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the rows of a list (vertical or horizontal), drawn with the given drawable (the
 * theme's list divider until one is set). With skipLast no divider follows the last row.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value lays dividers out sideways.
     */
    private final int orientation;
    private final boolean skipLast;
    private Drawable divider;

    public ListDividerDecoration(Context context, int orientation, boolean skipLast) {
        this.orientation = orientation;
        this.skipLast = skipLast;
        // Reads the theme's android:listDivider attribute; getDrawable yields null when the theme
        // defines none, and then nothing is reserved or drawn until setDrawable.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = array.getDrawable(0);
        // The drawable is read out before the TypedArray is handed back for reuse.
        array.recycle();
    }

    /**
     * Only swaps the field; it does not request a relayout or redraw itself.
     */
    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        // Only attached children are visited, so dividers are painted for visible rows only.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child, state)) {
                continue;
            }
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts past the bottom margin so the drawable fills the gap getItemOffsets
                // reserved; e.g. child bottom 300, margin 8 and intrinsic height 2 give bounds 308
                // to 310.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                // Same as the vertical case turned sideways: from the right margin outward by the
                // intrinsic width, from top padding to bottom padding.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Zero offsets keep the row flush when there is no drawable or no divider for this row.
        if (divider == null || !hasDivider(parent, view, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    private boolean hasDivider(RecyclerView parent, View child, RecyclerView.State state) {
        // Example: with 5 items and skipLast set, positions 0 to 3 get a divider and position 4
        // does not; without skipLast every row gets one.
        return !skipLast || parent.getChildAdapterPosition(child) < state.getItemCount() - 1;
    }
}
