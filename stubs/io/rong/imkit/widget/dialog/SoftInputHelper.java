// Stand-in for RongCloud IMKit's io.rong.imkit.widget.dialog.SoftInputHelper (not served by any
// registry): tells a listener when the soft keyboard of an activity's window shows or hides.
package io.rong.imkit.widget.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftInputHelper {
    public interface OnSoftInputListener {
        void onSoftInputChanged(SoftInputHelper helper, boolean isVisible);
    }

    private final View root;
    private OnSoftInputListener listener;
    private boolean visible;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int hidden = root.getRootView().getHeight() - frame.bottom;
            boolean nowVisible = hidden > root.getRootView().getHeight() / 5;
            if (nowVisible != visible) {
                visible = nowVisible;
                if (listener != null) listener.onSoftInputChanged(SoftInputHelper.this, visible);
            }
        }
    };

    public SoftInputHelper(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setOnSoftInputListener(OnSoftInputListener listener) {
        this.listener = listener;
    }

    /** Stops watching. */
    public void onStop() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }
}
