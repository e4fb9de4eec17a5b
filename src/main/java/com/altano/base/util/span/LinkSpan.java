/*
 * Keeps NoLineClickSpan's click handling and its text, value and type, and changes only how the
 * span is drawn.
 */
package com.altano.base.util.span;

import android.text.TextPaint;

import com.altano.base.utils.richtext.NoLineClickSpan;

/**
 * A NoLineClickSpan drawn as an underlined link.
 */
public class LinkSpan extends NoLineClickSpan {

    public LinkSpan(String text, String value, int type) {
        super(text, value, type);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent's draw state is applied first, so the underline set next overrides any
        // underline setting it made.
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
