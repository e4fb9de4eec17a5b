/*
 * Reserves a gap below list rows and paints it when the colour is visible. getItemOffsets and
 * onDraw both ask hasDivider, so the space reserved and the bar drawn agree on which rows get one.
 * The setters return this so they can be chained.
 */
package com.galveza.flowbase.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A plain divider under each row of a list without category headers: dividerHeight pixels of
 * dividerColor (transparent by default, i.e. a gap), inset by the left and right margins; the
 * last row gets one only when showLastDivider is set.
 */
public class FlowNoCatagoryDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private int dividerHeight;
    private int leftMargin;
    private int rightMargin;
    private boolean showLastDivider = true;

    public FlowNoCatagoryDecoration() {
        // Fully transparent by default, so onDraw returns early and only the empty gap from
        // getItemOffsets shows.
        paint.setColor(0x00000000);
        paint.setStyle(Paint.Style.FILL);
    }

    public FlowNoCatagoryDecoration setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    public FlowNoCatagoryDecoration setDividerColor(int color) {
        paint.setColor(color);
        return this;
    }

    public FlowNoCatagoryDecoration setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public FlowNoCatagoryDecoration setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    public FlowNoCatagoryDecoration setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom edge is offset, by dividerHeight, which is where onDraw paints the bar.
        outRect.set(0, 0, 0, hasDivider(view, parent, state) ? dividerHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // There is nothing to paint when the bar has no height or zero alpha; the offsets still
        // apply.
        if (dividerHeight <= 0 || paint.getAlpha() == 0) {
            return;
        }
        int left = parent.getPaddingLeft() + leftMargin;
        // For example, width 1080 with no padding and margins of 32 gives a bar from x 32 to 1048.
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            // Starts below the child's bottom margin, so the bar fills the gap that the offset
            // reserved.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }

    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, get neither gap nor bar.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // With 5 items and showLastDivider false, position 4 fails 4 < 4 and gets no divider,
        // while positions 0 to 3 do.
        return showLastDivider || position < state.getItemCount() - 1;
    }
}
