/*
 * An ImageSpan that centres its drawable on the middle of the font box rather than on the
 * baseline. getSize stretches the line metrics so the image fits around that centre, and draw
 * shifts the canvas so the drawable's middle lands on the same centre. Both read the drawable's
 * current bounds for width and height, so those bounds have to be set before the span is laid out.
 */
package com.altano.base.utils.richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text line instead of sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        // fm is null when only the width is wanted, so the metrics are changed only when the
        // caller asks for them.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int centerY = pfm.ascent + fontHeight / 2;
            // The line is widened to the image's height around the font centre. For example,
            // ascent -28 and descent 8 give fontHeight 36 and centerY -10; an image 40 high then
            // sets ascent and top to -30 and bottom and descent to 10.
            fm.ascent = centerY - rect.height() / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + rect.height() / 2;
            fm.descent = fm.bottom;
        }
        // The advance is the bounds' right edge, which equals the image width when the bounds
        // start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // (descent + ascent) / 2 is the font centre measured from the baseline y. With the numbers
        // above this gives y - 10 - 20 = y - 30, so the image top sits 30 above the baseline and
        // its middle at y - 10, the same centre getSize used.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
