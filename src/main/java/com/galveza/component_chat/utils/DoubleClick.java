/*
 * Tells single and double clicks apart with a Handler message used as a timer. The first click
 * posts a delayed marker message. A second click that arrives while the marker is still pending
 * removes it and fires onDoubleClick. In the three-argument overload, the marker being delivered
 * means no second click came, so it runs the plain click listener. Each call installs its own
 * handler and replaces any click listener already set on the view.
 */
package com.galveza.component_chat.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public class DoubleClick {

    private static final int MSG = 1010;
    private static final int DELAY_TIME = 300;

    /**
     * The instance is created lazily and holds no state; the handlers live in the click listeners.
     */
    public static DoubleClick getInstance() {
        if (doubleClick == null) {
            doubleClick = new DoubleClick();
        }
        return doubleClick;
    }

    private static DoubleClick doubleClick;

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    public void doubleClickListener(final View view, final OnDoubleClickListener clickListener) {
        if (clickListener == null) {
            return;
        }
        // The handler is bound to the calling thread's looper, so call this from a looper thread
        // such as the main thread.
        Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        view.setOnClickListener(v -> {
            // For example, clicks at 0 ms and 200 ms find the marker pending and count as a double
            // click. Clicks at 0 ms and 400 ms do not, so the second one starts a new 300 ms wait.
            if (handler.hasMessages(MSG)) {
                handler.removeMessages(MSG);
                clickListener.onDoubleClick(v);
            } else {
                handler.sendEmptyMessageDelayed(MSG, DELAY_TIME);
            }
        });
    }

    public void doubleClickListener(final View view, final OnDoubleClickListener clickListener, View.OnClickListener listener) {
        if (clickListener == null) {
            return;
        }
        Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reached only when 300 ms pass with no second click, so a single click is
                // delivered with that delay.
                listener.onClick(view);
            }
        };
        view.setOnClickListener(v -> {
            if (handler.hasMessages(MSG)) {
                handler.removeMessages(MSG);
                clickListener.onDoubleClick(v);
            } else {
                handler.sendEmptyMessageDelayed(MSG, DELAY_TIME);
            }
        });
    }
}
