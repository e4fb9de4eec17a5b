// Stand-in for me.kaede.tagview's TagView (no registry serves the library): lays its tags out in
// lines that wrap at the view's width (or the width given to setmWidth), each tag a rounded,
// bordered label with an optional delete mark. Margins and paddings are in dp.
package me.kaede.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagView extends ViewGroup {
    private final List<Tag> tags = new ArrayList<>();
    private OnTagClickListener clickListener;
    private OnTagDeleteListener deleteListener;
    private int lineMargin;
    private int tagMargin;
    private int textPaddingLeft;
    private int textPaddingRight;
    private final int textPaddingVertical;
    private int fixedWidth;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineMargin = dp(5);
        tagMargin = dp(5);
        textPaddingLeft = dp(8);
        textPaddingRight = dp(8);
        textPaddingVertical = dp(5);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setLineMargin(float lineMargin) {
        this.lineMargin = dp(lineMargin);
        requestLayout();
    }

    public void setTagMargin(float tagMargin) {
        this.tagMargin = dp(tagMargin);
        requestLayout();
    }

    public void setTextPaddingLeft(float padding) {
        this.textPaddingLeft = dp(padding);
        rebuild();
    }

    public void setTextPaddingRight(float padding) {
        this.textPaddingRight = dp(padding);
        rebuild();
    }

    /** Width in pixels that the lines wrap at; 0 or less uses the view's own width. */
    public void setmWidth(int width) {
        this.fixedWidth = width;
        requestLayout();
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        rebuild();
    }

    public void setTags(List<Tag> newTags) {
        tags.clear();
        tags.addAll(newTags);
        rebuild();
    }

    public void remove(int position) {
        if (position >= 0 && position < tags.size()) {
            tags.remove(position);
            rebuild();
        }
    }

    public void removeAllTags() {
        tags.clear();
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(createTagView(i, tags.get(i)));
        }
    }

    private View createTagView(final int position, final Tag tag) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(textPaddingLeft, textPaddingVertical, textPaddingRight, textPaddingVertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.layoutColor);
        background.setCornerRadius(dpF(tag.radius));
        if (tag.layoutBorderSize > 0) {
            background.setStroke(Math.max(1, dp(tag.layoutBorderSize)), tag.layoutBorderColor);
        }
        layout.setBackground(background);

        TextView text = new TextView(getContext());
        text.setText(tag.text);
        text.setTextColor(tag.tagTextColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        text.setSingleLine(true);
        layout.addView(text);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTagClick(position, tag);
                }
            }
        });

        if (tag.isDeletable) {
            TextView delete = new TextView(getContext());
            delete.setText("\u00d7");
            delete.setTextColor(tag.deleteIndicatorColor);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.deleteIndicatorSize);
            delete.setPadding(dp(4), 0, 0, 0);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onTagDeleted(position, tag);
                    }
                }
            });
            layout.addView(delete);
        }
        return layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int available = (fixedWidth > 0 ? fixedWidth : specWidth) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && fixedWidth <= 0) {
            available = Integer.MAX_VALUE;
        }
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > available) {
                height += lineHeight + lineMargin;
                x = 0;
                lineHeight = 0;
            }
            x += w + tagMargin;
            widest = Math.max(widest, x - tagMargin);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? specWidth : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = (fixedWidth > 0 ? fixedWidth : r - l) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                y += lineHeight + lineMargin;
                x = 0;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + tagMargin;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(float value) {
        return Math.round(dpF(value));
    }

    private float dpF(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
