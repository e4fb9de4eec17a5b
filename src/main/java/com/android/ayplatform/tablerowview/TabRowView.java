/*
 * Draws one table row by hand. apply copies a Builder's texts, widths, paints and padding into the
 * view, clears the cached text layouts and requests a new measure and draw. onMeasure builds one
 * StaticLayout per cell, wrapped to its column's inner width, and sizes the row from the columns,
 * the lines and the tallest cell. onDraw then draws the border, the separators and each cached
 * layout.
 */
package com.android.ayplatform.tablerowview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a table: each cell's text in its column width (wrapped to as many lines as it
 * needs), with lines around and between the cells. A Builder carries the data and the looks and
 * applies them to a row.
 */
public class TabRowView extends View {

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private List<CharSequence> data = new ArrayList<>();
    private List<Integer> widthList = new ArrayList<>();
    private int paddingLeft;
    private int paddingRight;
    private int lineWidth;
    /**
     * onMeasure fills this list and onDraw reads it, so the drawn cells always match the last
     * measure.
     */
    private final List<StaticLayout> layouts = new ArrayList<>();

    public TabRowView(Context context) {
        super(context);
    }

    public TabRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void apply(Builder builder) {
        // The builder's lists are kept, not copied, so later changes to them show after the next
        // measure.
        data = builder.data == null ? new ArrayList<>() : builder.data;
        widthList = builder.widthList == null ? new ArrayList<>() : builder.widthList;
        textPaint.setTextSize(builder.textSizePx(getContext()));
        textPaint.setColor(builder.cellTextColor);
        linePaint.setColor(builder.lineColor);
        linePaint.setStrokeWidth(builder.lineWidth);
        lineWidth = builder.lineWidth;
        paddingLeft = builder.paddingLeft;
        paddingRight = builder.paddingRight;
        layouts.clear();
        requestLayout();
        invalidate();
    }

    private int columnWidth(int i) {
        // A cell with no width entry gets width 0: its text wraps at 1 px and its column is only a
        // separator line.
        return i < widthList.size() ? widthList.get(i) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layouts.clear();
        int width = lineWidth;
        int height = 0;
        for (int i = 0; i < data.size(); i++) {
            // A 100 px column with padding 10 and 10 wraps its text at 80 px; padding wider than
            // the column clamps the width to 1 px.
            int textWidth = Math.max(1, columnWidth(i) - paddingLeft - paddingRight);
            CharSequence text = data.get(i) == null ? "" : data.get(i);
            StaticLayout layout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            layouts.add(layout);
            height = Math.max(height, layout.getHeight());
            // Width starts with the left border line and adds each column plus its right line. For
            // widths 100 and 60 with lineWidth 1 this gives 1 + 101 + 61 = 163 px.
            width += columnWidth(i) + lineWidth;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The measure specs are ignored. At density 2 with lineWidth 1 and a tallest cell of 40
        // px, the height is 40 + 16 + 16 + 2 = 74 px.
        setMeasuredDimension(width, height + padding * 2 + lineWidth * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float half = lineWidth / 2f;
        canvas.drawLine(0, half, getWidth(), half, linePaint);
        canvas.drawLine(0, h - half, getWidth(), h - half, linePaint);
        float x = half;
        canvas.drawLine(x, 0, x, h, linePaint);
        for (int i = 0; i < layouts.size(); i++) {
            StaticLayout layout = layouts.get(i);
            canvas.save();
            // Text starts past the line's stroke and the left padding, and is centred vertically
            // in the row's height.
            canvas.translate(x + half + paddingLeft, (h - layout.getHeight()) / 2f);
            layout.draw(canvas);
            canvas.restore();
            x += columnWidth(i) + lineWidth;
            canvas.drawLine(x, 0, x, h, linePaint);
        }
    }

    /** Data and looks of a row; clone() gives a copy for each row of a shared setup. */
    public static class Builder implements Cloneable {
        float cellTextSize = 14;
        int cellTextColor = Color.BLACK;
        int lineColor = Color.BLACK;
        int lineWidth = 1;
        int paddingLeft;
        int paddingRight;
        List<CharSequence> data;
        List<Integer> widthList;
        TabRowView tabRowView;

        /** Text size in sp. */
        public Builder setCellTextSize(float size) {
            this.cellTextSize = size;
            return this;
        }

        public Builder setCellTextColor(int color) {
            this.cellTextColor = color;
            return this;
        }

        public Builder setLineColor(int color) {
            this.lineColor = color;
            return this;
        }

        public Builder setLineWidth(int width) {
            this.lineWidth = width;
            return this;
        }

        public Builder setPaddingLeft(int padding) {
            this.paddingLeft = padding;
            return this;
        }

        public Builder setPaddingRight(int padding) {
            this.paddingRight = padding;
            return this;
        }

        public Builder setData(List<CharSequence> data) {
            this.data = data;
            return this;
        }

        public Builder setWidthList(List<Integer> widthList) {
            this.widthList = widthList;
            return this;
        }

        public Builder setTabRowView(TabRowView view) {
            this.tabRowView = view;
            return this;
        }

        float textSizePx(Context context) {
            // The default 14 sp comes to 28 px at density 2 and font scale 1.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, cellTextSize, context.getResources().getDisplayMetrics());
        }

        /** Applies everything to the row view set with setTabRowView. */
        public TabRowView builder() {
            if (tabRowView != null) {
                tabRowView.apply(this);
            }
            return tabRowView;
        }

        @Override
        public Builder clone() {
            try {
                // Object.clone copies fields one by one, so the copy shares the data list, the
                // width list and the target view. Set these anew on each copy to get a separate
                // row.
                return (Builder) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
