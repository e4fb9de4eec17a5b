/*
 * Field that shows its text either read-only in a TextView or editable in an EditText. Both
 * children are stacked in one RelativeLayout, and only one is visible at a time. initAttrs reads
 * the wr* XML attributes, builds both children and passes each setting to both through the
 * setters, so the styling matches across modes. onlyRead picks the visible child and also decides
 * where setWrText writes and where getWrText reads, so text does not move between the children
 * when the mode changes.
 */
package com.altano.coreflow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.StyleableRes;
import com.altano.coreflow.util.TextUrlParseUtil;

public class WREditText extends RelativeLayout {
    public EditText writeEdt;
    public TextView readTv;
    public int wrGravity = Gravity.CENTER;
    public CharSequence wrText;
    public CharSequence wrHint;
    public int wrTextSize;
    public int wrTextColor;
    public int wrHintTextColor;
    public int wrMinHeight;
    public int wrMaxHeight;
    public int wrMinLines;
    public int wrMaxLines;
    public boolean wrBold;
    /**
     * Starts true, so the read-only TextView is shown after construction.
     */
    public boolean onlyRead = true;
    /**
     * Only setWrText reads this, so it must be set before the text to take effect.
     */
    public boolean allowUrlClick = false;
    public boolean enableClick = true;
    public View anchorView;
    public PopupWindow popupWindow;
    public OnClickListener readClickListener;

    public WREditText(Context context) {
        this(context, null);
    }

    public WREditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public WREditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every value below falls back to
        // its default.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.WREditText);


        // The default is 14 raw pixels, not sp, because getDimensionPixelSize returns its default
        // unconverted.
        wrTextSize = ta.getDimensionPixelSize(StyleableRes.WREditText_wrTextSize, 14);
        wrTextColor = ta.getColor(StyleableRes.WREditText_wrTextColor, 0xff000000);
        wrHintTextColor = ta.getColor(StyleableRes.WREditText_wrHintTextColor, 0xff000000);
        wrHint = ta.getString(StyleableRes.WREditText_wrHint);
        wrText = ta.getString(StyleableRes.WREditText_wrText);
        // 0 for the height and line limits means unset; the setters skip values of 0 or less.
        wrMinHeight = ta.getDimensionPixelSize(StyleableRes.WREditText_wrMinHeight, 0);
        wrMaxHeight = ta.getDimensionPixelSize(StyleableRes.WREditText_wrMaxHeight, 0);
        wrMinLines = ta.getInt(StyleableRes.WREditText_wrMinLines, 0);
        wrMaxLines = ta.getInt(StyleableRes.WREditText_wrMaxLines, 0);
        wrGravity = ta.getInt(StyleableRes.WREditText_wrGravity, Gravity.CENTER);
        // Text is bold unless the attribute says otherwise.
        wrBold = ta.getBoolean(StyleableRes.WREditText_wrBold, true);
        ta.recycle();

        readTv = new TextView(context);
        writeEdt = new EditText(context);
        LayoutParams tvLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams edtLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(readTv, tvLp);
        addView(writeEdt, edtLp);

        // Long presses on the read-only text go to RoleAdapter, which receives this view.
        readTv.setOnLongClickListener(new RoleAdapter(this));

        // Taps reach readClickListener only when one is set and enableClick is true.
        readTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (readClickListener != null && enableClick) {
                    readClickListener.onClick(view);
                }
            }
        });

        readTv.setBackgroundResource(DrawableRes.wrEditBackground);
        writeEdt.setBackgroundResource(DrawableRes.wrEditBackground);
        // setWrText runs while onlyRead and allowUrlClick still hold their defaults, so XML text
        // lands in readTv as plain text; setOnlyRead runs last to hide the child not in use.
        setWrHintTextColor(wrHintTextColor);
        setWrTextColor(wrTextColor);
        setWrTextSize(wrTextSize);
        setWrHint(wrHint);
        setWrText(wrText);
        setWrMinHeight(wrMinHeight);
        setWrMaxHeight(wrMaxHeight);
        setWrMinLines(wrMinLines);
        setWrMaxLines(wrMaxLines);
        setWrGravity(wrGravity);
        setWrBold(wrBold);
        setOnlyRead(onlyRead);

    }


    public TextView getReadTv() {
        return readTv;
    }

    /**
     * Reads from the active child only; text typed in the edit box is not returned after switching
     * back to read mode.
     */
    public String getWrText() {
        return onlyRead ? readTv.getText().toString() : writeEdt.getText().toString();
    }

    public EditText getWriteEdt() {
        return writeEdt;
    }

    public void setAllowUrlClick(boolean allowUrlClick) {
        this.allowUrlClick = allowUrlClick;

    }

    public void setEnableClick(boolean enableClick) {
        this.enableClick = enableClick;
    }

    public void setOnlyRead(boolean onlyRead) {
        this.onlyRead = onlyRead;
        if (onlyRead) {
            readTv.setVisibility(VISIBLE);
            writeEdt.setVisibility(GONE);
        } else {
            readTv.setVisibility(GONE);
            writeEdt.setVisibility(VISIBLE);
        }
        // Leaving read mode asks the input method to show the keyboard for the edit box;
        // SHOW_FORCED keeps it open until it is hidden explicitly.
        if (!this.onlyRead) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(writeEdt, InputMethodManager.SHOW_FORCED);
        }
    }

    public void setReadClickListener(OnClickListener readClickListener) {
        this.readClickListener = readClickListener;
    }

    public void setWrBold(boolean wrBold) {
        this.wrBold = wrBold;
        if (wrBold) {
            readTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            writeEdt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            readTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            writeEdt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }


    public void setWrGravity(int wrGravity) {
        this.wrGravity = wrGravity;
        readTv.setGravity(wrGravity);
        writeEdt.setGravity(wrGravity);
    }

    public void setWrHint(CharSequence wrHint) {
        this.wrHint = wrHint;
        readTv.setHint(wrHint);
        writeEdt.setHint(wrHint);
    }

    public void setWrHintTextColor(int wrHintTextColor) {
        this.wrHintTextColor = wrHintTextColor;
        readTv.setHintTextColor(wrHintTextColor);
        writeEdt.setHintTextColor(wrHintTextColor);

    }


    /**
     * Values of 0 or less are ignored, so a limit, once set, cannot be cleared through this
     * setter.
     */
    public void setWrMaxHeight(int wrMaxHeight) {
        if (wrMaxHeight > 0) {
            this.wrMaxHeight = wrMaxHeight;
            readTv.setMaxHeight(wrMaxHeight);
            writeEdt.setMaxHeight(wrMaxHeight);
        }
    }

    public void setWrMaxLines(int wrMaxLines) {
        if (wrMaxLines > 0) {
            this.wrMaxLines = wrMaxLines;
            readTv.setMaxLines(wrMaxLines);
            writeEdt.setMaxLines(wrMaxLines);
        }
    }

    public void setWrMinHeight(int wrMinHeight) {
        if (wrMinHeight > 0) {
            this.wrMinHeight = wrMinHeight;
            readTv.setMinHeight(wrMinHeight);
            writeEdt.setMinHeight(wrMinHeight);

        }
    }

    public void setWrMinLines(int wrMinLines) {
        if (wrMinLines > 0) {
            this.wrMinLines = wrMinLines;
            readTv.setMinLines(wrMinLines);
            writeEdt.setMinLines(wrMinLines);
        }

    }

    /**
     * Writes only to the child that is active now. With URL clicks allowed, TextUrlParseUtil turns
     * the text into a spannable, and null becomes an empty string first.
     */
    public void setWrText(CharSequence wrText) {
        if (onlyRead) {
            if (allowUrlClick) {
                readTv.setText(TextUrlParseUtil.getSpannablestring(wrText == null ? "" : wrText.toString()));
            } else {
                readTv.setText(wrText);
            }
        } else {
            writeEdt.setText(wrText);
        }
    }

    public void setWrTextColor(int wrTextColor) {
        this.wrTextColor = wrTextColor;
        readTv.setTextColor(wrTextColor);
        writeEdt.setTextColor(wrTextColor);
    }

    /**
     * Size is in pixels; 0 or a negative value throws IllegalArgumentException, so the XML
     * attribute must not resolve to 0.
     */
    public void setWrTextSize(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The text size can't be less than zero");
        } else {
            this.wrTextSize = size;
            readTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, wrTextSize);
            writeEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, wrTextSize);
        }
    }
}
