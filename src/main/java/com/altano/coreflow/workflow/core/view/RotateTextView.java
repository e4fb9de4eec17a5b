/*
 * Draws a text string rotated about the view's centre inside a rounded frame, in place of the
 * normal TextView text. The angle and text come from XML attributes or the two setters, which
 * redraw at once. onMeasure sizes the view to fit the text lying sideways, and onDraw paints a
 * white background, a filled or outlined rounded rectangle, then the rotated text.
 */
package com.altano.coreflow.workflow.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.altano.coreflow.StyleableRes;

public class RotateTextView extends AppCompatTextView {
    /**
     * Defaults to 90 only when XML attributes are given; a view built in code starts at 0 until
     * setDegrees is called.
     */
    public int degrees;
    /**
     * May become null if the XML text attribute is missing; both onDraw and onMeasure treat null
     * like empty.
     */
    public String rotatedText = "";

    public RotateTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RotateTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Set in every constructor; the rotated text is centred by onDraw's own arithmetic, not by
        // gravity.
        this.setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.RotateTextView);
            degrees = array.getInteger(StyleableRes.RotateTextView_degrees, 90);
            rotatedText = array.getString(StyleableRes.RotateTextView_text);
            array.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(rotatedText)){
            return;
        }

        Paint paint = getPaint();
        // A white fill is drawn over whatever the superclass drew before the frame and text are
        // added.
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // White text gets a rounded rectangle filled with a fixed colour so it stays readable; any
        // other colour gets a 3-pixel outline in that colour.
        if (paint.getColor() == Color.WHITE){
            paint.setColor(-12156673);
            RectF rectF = new RectF(0,0,getWidth(),getHeight());
            canvas.drawRoundRect(rectF,20,20,paint);
            paint.setColor(Color.WHITE);
        }else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            // The 1.5-pixel inset is half the stroke width, so the 3-pixel line stays inside the
            // view bounds.
            canvas.drawRoundRect( 1.5f, 1.5f, getWidth() - 1.5f, getHeight() - 1.5f, 20,20, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // The text is centred in the rotated frame: for a 40×100 view, text 60 wide and 14 high,
        // startX = (40 − 60) / 2 = −10 and startY = (100 + 14) / 2 = 57.
        canvas.rotate(degrees, measuredWidth/2, measuredHeight/2);
        Rect rect = new Rect();
        paint.getTextBounds(rotatedText, 0, rotatedText.length(), rect);
        int height = rect.height();
        float textWidth = paint.measureText(rotatedText);
        int startX = (int) ((measuredWidth - textWidth)/2);
        int startY = (measuredHeight + height)/2;
        canvas.drawText(rotatedText,startX,startY,getPaint());
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (TextUtils.isEmpty(rotatedText)) {
            // With no rotated text the view is made square, using the measured width for both
            // sides.
            setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
            return;
        }
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        Paint paint = getPaint();
        // The text bounds' height sets the width and the measured text length sets the height,
        // which fits text turned 90 degrees.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            Rect rect = new Rect();
            paint.getTextBounds(rotatedText, 0, rotatedText.length(), rect);
            float width = rect.height() + getPaddingStart() + getPaddingEnd();
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                float textLen = paint.measureText(rotatedText) + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension((int) width, (int) textLen);
            } else {
                setMeasuredDimension((int) width, heightSpecSize);
            }
        }else if (widthSpecMode == MeasureSpec.EXACTLY){
            if (heightSpecMode == MeasureSpec.AT_MOST ){
                float textLen = paint.measureText(rotatedText) + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(widthSpecSize,(int) textLen);
            }else {
                setMeasuredDimension(widthSpecSize,heightSpecSize);
            }

        }
    }

    /**
     * Only triggers a redraw; the measured size is not recalculated for the new angle.
     */
    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    /**
     * Only triggers a redraw, so a longer text keeps the old measured size until the view is laid
     * out again.
     */
    public void setmText(String rotate){
        this.rotatedText = rotate;
        invalidate();
    }
}
