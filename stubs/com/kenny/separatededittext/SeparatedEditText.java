// Stand-in for com.kenny.separatededittext's SeparatedEditText (no registry serves the library):
// an EditText for a fixed-length code that draws one box per character, the typed characters
// centred in their boxes and the next box highlighted. The length is android:maxLength, or 6.
// Editing, the keyboard and TextWatchers are the platform EditText's own.
package com.kenny.separatededittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SeparatedEditText extends AppCompatEditText {
    private static final int DEFAULT_LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public SeparatedEditText(Context context) {
        this(context, null);
    }

    public SeparatedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public SeparatedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (maxLength() <= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_LENGTH)});
        }
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    private int maxLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return 0;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Characters are only ever added or removed at the end.
        int end = getText() == null ? 0 : getText().length();
        if (selStart != end || selEnd != end) {
            setSelection(end);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = maxLength();
        if (count <= 0) {
            count = DEFAULT_LENGTH;
        }
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        float density = getResources().getDisplayMetrics().density;
        float gap = 8 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float boxSize = Math.min((width - gap * (count - 1)) / count, height);
        float left = getPaddingLeft() + (width - boxSize * count - gap * (count - 1)) / 2;
        float top = getPaddingTop() + (height - boxSize) / 2;
        float corner = 4 * density;

        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int highlight = getHighlightColor() == 0 ? Color.BLUE : (getHighlightColor() | 0xFF000000);

        for (int i = 0; i < count; i++) {
            box.set(left, top, left + boxSize, top + boxSize);
            boxPaint.setColor(i == length && isFocused() ? highlight : Color.LTGRAY);
            canvas.drawRoundRect(box, corner, corner, boxPaint);
            if (i < length) {
                float baseline = box.centerY() - (metrics.ascent + metrics.descent) / 2;
                canvas.drawText(text, i, i + 1, box.centerX(), baseline, textPaint);
            }
            left += boxSize + gap;
        }
    }
}
