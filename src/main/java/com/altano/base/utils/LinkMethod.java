/*
 * Maps a touch on a TextView to a character offset and runs the clickable span there when the
 * finger lifts, claiming both down and up; one instance is created lazily and shared.
 */
package com.altano.base.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for chat texts: a tap on a clickable span runs it, any other touch falls through
 * to the view (so long-press and item clicks still work).
 */
public class LinkMethod extends LinkMovementMethod {

    private static LinkMethod instance;

    public static LinkMethod getInstance() {
        if (instance == null) {
            instance = new LinkMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Removing padding and adding scroll turns view coordinates into layout coordinates.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // The offset snaps to the nearest character, so a tap right of a line's text could hit its
        // last span; the getLineRight test rejects that.
        if (spans.length == 0 || x > layout.getLineRight(line)) {
            Selection.removeSelection(buffer);
            return false;
        }
        // Only the first span at the offset runs.
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        }
        return true;
    }
}
