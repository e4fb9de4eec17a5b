package com.altano.base.utils.richtext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in the link colour without underline. A tap calls the listener with the
 * span's text, value and type (callers use the type to tell their spans apart).
 */
public class NoLineClickSpan extends ClickableSpan {

    public interface OnLineClickListener {
        void onClick(String text, String value, int type);
    }

    private final String text;
    private final String value;
    private final int type;
    private OnLineClickListener lineClick;

    public NoLineClickSpan(String text, String value, int type) {
        this.text = text;
        this.value = value;
        this.type = type;
    }

    public void setLineClick(OnLineClickListener lineClick) {
        this.lineClick = lineClick;
    }

    @Override
    public void onClick(View widget) {
        if (lineClick != null) {
            lineClick.onClick(text, value, type);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
