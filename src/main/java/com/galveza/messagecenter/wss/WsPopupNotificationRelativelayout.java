package com.galveza.messagecenter.wss;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * Root of the in-app notification banner. The banner sits in its own overlay window, so it passes
 * the window's system insets (status bar, cutout) to the listener a, which pads the banner below
 * them.
 */
public class WsPopupNotificationRelativelayout extends RelativeLayout {

    /** Receives the system insets of the banner window; cleared when the banner is dismissed. */
    public InsetsListener a;

    public WsPopupNotificationRelativelayout(Context context) {
        super(context);
    }

    public WsPopupNotificationRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (a != null) {
            a.onInsets(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        }
        return super.onApplyWindowInsets(insets);
    }

    public interface InsetsListener {
        void onInsets(Rect insets);
    }
}
