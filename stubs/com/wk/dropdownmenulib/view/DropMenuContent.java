// Stand-in for the wk drop-down menu library's DropMenuContent (no registry serves the library):
// the panel that drops down under the menu bar over a dimmed page; tapping the dimmed part closes
// it.
package com.wk.dropdownmenulib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DropMenuContent extends FrameLayout {

    public interface OnMenuContentCloseListener {
        void onClose();
    }

    private final View mask;
    private final FrameLayout panel;
    private OnMenuContentCloseListener closeListener;

    public DropMenuContent(Context context) {
        this(context, null);
    }

    public DropMenuContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask = new View(context);
        mask.setBackgroundColor(0x80000000);
        mask.setOnClickListener(v -> closeWithCallback());
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setVisibility(GONE);
    }

    /** Keeps the panel this many pixels above the bottom, so long lists scroll inside it. */
    public void setMerginBottom(int px) {
        LayoutParams lp = (LayoutParams) panel.getLayoutParams();
        lp.bottomMargin = px;
        panel.setLayoutParams(lp);
    }

    /** Opens the panel with content in it, replacing what it showed before. */
    public void showMenu(View content) {
        panel.removeAllViews();
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        panel.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Closes the panel; the close listener is not told. */
    public void close() {
        setVisibility(GONE);
        panel.removeAllViews();
    }

    /** Closes the panel and tells the close listener. */
    public void closeWithCallback() {
        close();
        if (closeListener != null) closeListener.onClose();
    }

    public void setMenuContentCloseListener(OnMenuContentCloseListener listener) {
        this.closeListener = listener;
    }
}
