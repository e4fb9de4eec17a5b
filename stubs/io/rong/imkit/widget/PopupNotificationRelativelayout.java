// Stand-in for RongCloud IMKit's io.rong.imkit.widget.PopupNotificationRelativelayout (not served by any
// registry): root of the in-app message banner. The banner lives in its own overlay window, so it hands
// that window's system insets (status bar, cutout) to the listener, which pads the banner below them.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class PopupNotificationRelativelayout extends RelativeLayout {

    private OnSafeInsetsChangeListener onSafeInsetsChangeListener;

    public PopupNotificationRelativelayout(Context context) {
        super(context);
    }

    public PopupNotificationRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Null clears the listener (the banner is dismissed). */
    public void setOnSafeInsetsChangeListener(OnSafeInsetsChangeListener listener) {
        onSafeInsetsChangeListener = listener;
        if (listener != null) {
            requestApplyInsets();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (onSafeInsetsChangeListener != null) {
            onSafeInsetsChangeListener.onSafeInsetsChange(new Rect(insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()));
        }
        return super.onApplyWindowInsets(insets);
    }

    public interface OnSafeInsetsChangeListener {
        void onSafeInsetsChange(Rect inset);
    }
}
