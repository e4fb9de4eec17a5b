package com.galveza.component_chat.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.altano.appresource.view.AYTextView;

/**
 * A message text (links, mentions, emoji) cut to its maxLines with "…" at the end of the last
 * line; the spans of the shown part keep working, which TextView's own ellipsize does not do
 * for clickable text.
 */
public class AYEllipsizeTextView extends AYTextView {
    private static final String ELLIPSIS = "…";
    private boolean cutting;

    public AYEllipsizeTextView(Context context) {
        super(context);
    }

    public AYEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (cutting || layout == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE || layout.getLineCount() <= maxLines) {
            return;
        }
        int end = Math.max(0, layout.getLineEnd(maxLines - 1) - ELLIPSIS.length());
        CharSequence text = getText();
        while (end > 0 && (text.charAt(end - 1) == '\n' || Character.isWhitespace(text.charAt(end - 1)))) {
            end--;
        }
        SpannableStringBuilder cut = new SpannableStringBuilder(text, 0, end).append(ELLIPSIS);
        cutting = true;
        post(() -> {
            setText(cut);
            cutting = false;
        });
    }
}
