/*
 * Lays out selectable text chips that wrap into lines and reports the current selection as text.
 * Three parallel lists, in insertion order, hold each chip's view, whether it starts a line and
 * whether it is selected. addTextItem, selectAll and reset keep the three lists the same length.
 * onMeasure and onLayout run the same line-breaking walk, so the measured height matches the
 * positions handed out.
 */
package com.galveza.qy_qrcode.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows recognised text split into pieces (words, digits, single characters) that flow in lines,
 * in the order added. An item added with isFirst starts a new line, as the text lines of the
 * picture do. Tapping a piece selects or unselects it; the listener gets the selected text
 * (pieces in order, a line break between lines) after every change.
 */
public class BigBangLayout extends ViewGroup {

    public interface OnChangeListener {
        void onChange(String selectedText);
    }

    /**
     * Index i in items, lineStarts and selected always describes the same chip, and each chip's
     * click handler captures that index.
     */
    private final List<TextView> items = new ArrayList<>();
    private final List<Boolean> lineStarts = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();
    private OnChangeListener onChangeListener;
    private final int spacing;

    public BigBangLayout(Context context) {
        this(context, null);
    }

    public BigBangLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(4);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void addTextItem(String text, boolean isFirst) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setGravity(Gravity.CENTER);
        item.setPadding(dp(6), dp(3), dp(6), dp(3));
        // The index is taken before the add, so it equals the chip's position in all three lists.
        // It stays valid only because chips are never removed one at a time, just all together in
        // reset.
        final int index = items.size();
        item.setOnClickListener(v -> {
            selected.set(index, !selected.get(index));
            refreshItem(index);
            notifyChange();
        });
        items.add(item);
        lineStarts.add(isFirst);
        selected.add(false);
        // The entry in selected is added first because refreshItem reads it; the chip starts with
        // the unselected look.
        refreshItem(index);
        addView(item);
    }

    private void refreshItem(int index) {
        boolean on = selected.get(index);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(3));
        background.setColor(on ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0xEE, 0xEE, 0xEE));
        TextView item = items.get(index);
        item.setBackground(background);
        item.setTextColor(on ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
    }

    private void notifyChange() {
        if (onChangeListener != null) {
            onChangeListener.onChange(getSelectedText());
        }
    }

    public String getSelectedText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (!selected.get(i)) {
                continue;
            }
            // A line break goes only before a selected line-start chip that is not the first text
            // written. For example, with chips A(start) B C(start) and A and C selected, the
            // result is "A\nC"; with only C selected, it is "C".
            if (lineStarts.get(i) && builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(items.get(i).getText());
        }
        return builder.toString();
    }

    public boolean isAllSelect() {
        if (items.isEmpty()) {
            return false;
        }
        for (Boolean on : selected) {
            if (!on) {
                return false;
            }
        }
        return true;
    }

    public void selectAll(boolean select) {
        for (int i = 0; i < items.size(); i++) {
            selected.set(i, select);
            refreshItem(i);
        }
        notifyChange();
    }

    /** Removes every piece. */
    public void reset() {
        items.clear();
        lineStarts.clear();
        selected.clear();
        removeAllViews();
        // The listener hears an empty string once, since nothing is selected any more.
        notifyChange();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            View child = items.get(i);
            // Each chip is capped at the full width. The cap ignores padding, so a chip can still
            // overrun maxRight on a line of its own.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            boolean breakLine = (lineStarts.get(i) && i > 0) || x + child.getMeasuredWidth() > maxRight;
            // A break happens only when the line already holds a chip. A chip wider than the space
            // still goes on the current empty line instead of leaving that line blank.
            if (breakLine && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Spacing is added after every chip, including the last one on a line. It never
            // affects the measured width, which is always the full width given.
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Top of the last line plus its tallest chip plus the bottom padding. For example, two
        // lines of 30px chips with 4px spacing and no padding give 30 + 4 + 30 = 64.
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This must repeat onMeasure's breaking rule exactly. Here maxRight comes from the
        // laid-out width, not the measure spec, so the two agree only when those widths match.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            View child = items.get(i);
            boolean breakLine = (lineStarts.get(i) && i > 0) || x + child.getMeasuredWidth() > maxRight;
            if (breakLine && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
