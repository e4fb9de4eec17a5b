/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width; it can stop after maxLines rows. onMeasure measures each child unconstrained
 * and counts rows. It narrows a too-wide TextView to the width and trims its lines to the rows
 * left, and it calls overflowListener with the last child that fits. onLayout then places the
 * children with the same width-plus-5 stepping.
 */
package com.altano.coreflow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FlowLinearLayout extends ViewGroup {

    /**
     * Row limit used by onMeasure; 0 means no limit.
     */
    public int maxLines = 0;

    public OnOverflowListener overflowListener;

    public FlowLinearLayout(Context context) {
        super(context);
    }

    public FlowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * x is the right edge reached so far plus a 5 px gap. When x passes the parent's width, the
     * child starts a new row at x = width + 5 and y drops by that child's height. For the first
     * child, y is forced to height + 5.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childrenCount = getChildCount();
        int x = 0; // 已经使用了的宽度
        int y = 0; // 第一行子组件打上时，得到高度,

        for (int i = 0; i < childrenCount; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            x += width + 5;

            if (x > r - l) { // 得到组件的宽度大于rect.right -left，进行换行
                x = width + 5;
                y += height;
            }

            if (i == 0) {
                y = height + 5;
            }

            // Bounds run from x - width - 5 to x - 5; for example, two 100 px children land at
            // 0–100 and 105–205.
            view.layout(x - width - 5, y - height, x - 5, y);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both specs equal to 0 means unspecified with no size, and the ViewGroup default handles
        // that case.
        if (widthMeasureSpec == 0 && heightMeasureSpec == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 10 px are held back from the given width, and this reduced value is also the measured
        // width.
        widthSize -= 10;


        int x = 0; // 已经使用了的宽度
        int totalHeight = 0;
        int lineNumber = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setPadding(0, 5, 10, 5);
            // Spec 0 is UNSPECIFIED, so each child reports its natural size whatever this layout's
            // width is.
            child.measure(0, 0); // 令child去测量自己的大小
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            x += childWidth + 5;


            // Worked: with widthSize 300 and 100 px children, x runs 105, 210, 315; the third
            // passes 300, so it wraps, lineNumber grows by 1 and x restarts at 105.
            if (x > widthSize) {

                // textview 特殊处理，多少列需要判断
                int rows = 1;
                if (childWidth > widthSize) {
                    // Rounding up gives the rows a too-wide child spans, e.g. 250 in 100 takes 3.
                    rows = (childWidth + widthSize - 1) / widthSize;
                    if (child instanceof TextView) {
                        ((TextView) child).setWidth(widthSize);
                        if (maxLines != 0 && lineNumber + rows > maxLines) {
                            ((TextView) child).setMaxLines(maxLines - lineNumber);
                        }
                    }
                }
                lineNumber += rows;
                // Once the row count passes a nonzero maxLines, the listener gets i - 1, the index
                // of the last child that still fit, and measuring stops, so the height leaves out
                // later rows.
                if (lineNumber > maxLines && widthSize > 0 && maxLines != 0) {
                    if (overflowListener != null) {
                        overflowListener.onOverflow(i - 1);
                    }
                    break;
                }
                x = childWidth + 5;
                totalHeight += rows * childHeight + 5;
            }
            // The first child sets the first row's height and makes lineNumber 1, since wrapping
            // only adds rows after it.
            if (totalHeight == 0) {
                totalHeight = childHeight + 5;
                lineNumber = 1;
            }
        }


        setMeasuredDimension(widthSize, totalHeight);

    }

    public interface OnOverflowListener {

        void onOverflow(int index);
    }
}
