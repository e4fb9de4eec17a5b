// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.widgets.video),
// which no registry serves: the video page view. Besides playing (ExoVideoView), it can be dragged
// down: listeners hear each move (onDrag), and on lifting either onRelease (dragged far enough:
// the viewer closes) or onRestore (it springs back).
package com.github.iielse.imageviewer.widgets.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ExoVideoView2 extends ExoVideoView {

    public interface Listener {
        void onDrag(ExoVideoView2 view, float translateY);

        void onRestore(ExoVideoView2 view, float translateY);

        void onRelease(ExoVideoView2 view);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ExoVideoView2(Context context) {
        this(context, null);
    }

    public ExoVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (!dragging && dy > touchSlop && dy > Math.abs(event.getRawX() - downX)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    float translateY = Math.max(0f, dy);
                    setTranslationY(translateY);
                    float scale = 1f - Math.min(0.3f, translateY / getHeight());
                    setScaleX(scale);
                    setScaleY(scale);
                    for (Listener listener : new ArrayList<>(listeners)) {
                        listener.onDrag(this, translateY);
                    }
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return super.onTouchEvent(event);
                }
                dragging = false;
                float translateY = getTranslationY();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && translateY > getHeight() / 6f) {
                    for (Listener listener : new ArrayList<>(listeners)) {
                        listener.onRelease(this);
                    }
                } else {
                    animate().translationY(0f).scaleX(1f).scaleY(1f).setDuration(200).start();
                    for (Listener listener : new ArrayList<>(listeners)) {
                        listener.onRestore(this, translateY);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
