/*
 * Draws a round badge: a filled circle sized by the view's height, overlaid with either a scaled
 * drawable icon or a bold title centred on the circle, chosen by bitmapFlag. init sets defaults
 * and reads the title text, colour and size attributes from XML. The setters only store values and
 * do not call invalidate, so a change shows on the next redraw. onDraw fills mBound with the text
 * bounds when it draws text, and onMeasure reads mBound for wrap-content sizing, so that size
 * depends on an earlier draw pass.
 */
package com.altano.appresource.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.altano.appresource.R;
import com.altano.base.utils.ScreenUtils;

public class CustomTitleView extends View {
    private int bitmapId;
    private int titleTextSize;
    private int titleTextColor;
    private String titleText;
    private Paint paint;
    private Rect mBound = new Rect();
    /**
     * true, the default, draws the bitmap; false draws titleText instead.
     */
    private boolean bitmapFlag = true;
    private int bitmapSize;
    /**
     * Circle fill colour; it stays 0, which is fully transparent, until it is set.
     */
    private int backgroudColor;

    public int getBackgroudColor() {
        return backgroudColor;
    }

    public void setBackgroudColor(int backgroudColor) {
        this.backgroudColor = backgroudColor;
    }

    public int getBitmapSize() {
        return bitmapSize;
    }

    public void setBitmapSize(int bitmapSize) {
        this.bitmapSize = bitmapSize;
    }

    public boolean isBitmapFlag() {
        return bitmapFlag;
    }

    public void setBitmapFlag(boolean bitmapFlag) {
        this.bitmapFlag = bitmapFlag;
    }

    public int getBitmapId() {
        return bitmapId;
    }

    public void setBitmapId(int bitmapId) {
        this.bitmapId = bitmapId;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public CustomTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Size is always reset to 11dp; the colour defaults to black when the view is built in code
     * and to white when XML attributes are passed but no text colour is among them.
     */
    private void init(Context context, AttributeSet attrs) {

        bitmapId = R.drawable.qjsq;
        // Pixels, used for both sides of the scaled icon.
        bitmapSize = 30;
        titleText = "";
        titleTextColor = Color.WHITE;
        titleTextSize = ScreenUtils.dp2px(context, 11f);

        if (attrs == null) {
            titleText = "";
            titleTextColor = Color.BLACK;
            titleTextSize = ScreenUtils.dp2px(context, 11f);
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleView, 0, 0);
            // getIndexCount lists only the attributes present in the XML, so each branch overrides
            // a default only when that attribute is given.
            int n = typedArray.getIndexCount();
            titleTextSize = ScreenUtils.dp2px(context, 11f);
            for (int i = 0; i < n; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.CustomTitleView_customTitleText) {
                    titleText = typedArray.getString(attr);
                }
                if (attr == R.styleable.CustomTitleView_customTitleTextColor) {
                    titleTextColor = typedArray.getColor(attr, Color.BLACK);
                }
                if (attr == R.styleable.CustomTitleView_customTitleTextSize) {
                    titleTextSize = typedArray.getDimensionPixelSize(attr, ScreenUtils.dp2px(context, 10f));
                }
            }
            // Returns the TypedArray to its shared pool; it cannot be read after this.
            typedArray.recycle();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setStrokeWidth(1);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setColor(backgroudColor);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        // Integer division puts the centre at half the height on both axes with radius half the
        // height, so the circle touches the left edge; a 40px-high view gets centre (20,20) and
        // radius 20.
        canvas.drawCircle(getMeasuredHeight() / 2, getMeasuredHeight() / 2, getMeasuredHeight() / 2, paint);
        if (!bitmapFlag) {
            mBound = new Rect();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(titleTextSize);
            paint.getTextBounds(titleText, 0, titleText.length(), mBound);
            paint.setColor(titleTextColor);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            float textHeight = bottom - top;
            float padding = getMeasuredHeight() - textHeight;
            // Centres the font's full top-to-bottom box vertically; for a 40px height with top -12
            // and bottom 3, text height is 15, padding 25 and baseline 40 - 12.5 - 3 = 24.5.
            float baseline = getMeasuredHeight() - padding / 2 - fontMetrics.bottom;
            // With Align.CENTER the x coordinate is the text's horizontal centre, which matches
            // the circle's centre.
            canvas.drawText(titleText, getMeasuredHeight() / 2, baseline, paint);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
            // The drawable is decoded and scaled on every draw; with filtering on, a 30px size
            // gives a 30 by 30 icon.
            Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, true);
            // Both offsets come from the width, so a 40px-wide view with a 30px icon places it at
            // (5,5), centred when the view is square.
            canvas.drawBitmap(mBitmap, getMeasuredWidth() / 2 - bitmapSize / 2, getMeasuredWidth() / 2 - bitmapSize / 2, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST sizes to the padding plus mBound, which is empty until a text draw has run;
        // EXACTLY adds the padding to the given size, so a 40px exact width with 4px padding on
        // each side measures 48; UNSPECIFIED leaves 0.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int mWidth = 0;
        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST: {
                mWidth = getPaddingLeft() + getPaddingRight() + mBound.width();
                break;
            }
            case MeasureSpec.EXACTLY: {
                mWidth = getPaddingLeft() + getPaddingRight() + widthSpecSize;
                break;
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int mHeight = 0;
        switch (heightMode) {
            case MeasureSpec.AT_MOST: {
                mHeight = getPaddingTop() + getPaddingBottom() + mBound.height();
                break;
            }
            case MeasureSpec.EXACTLY: {
                mHeight = getPaddingTop() + getPaddingBottom() + heightSpecSize;
                break;
            }
        }

        setMeasuredDimension(mWidth, mHeight);
    }
}
