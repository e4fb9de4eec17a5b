package com.galveza.component_chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.galveza.component_chat.dialog.CloseDragRunnable;

/**
 * A sheet that slides its one child up from the bottom edge: scrollY 0 shows nothing, maxY (the
 * child's height) shows all of it. The opening and closing runnables drive scroller; dragging
 * the child down by more than a third of it closes the sheet. Taps are reported to the close
 * listener (on the child, or on the blank space above it).
 */
public class SmartDragLayout extends FrameLayout {

    public enum DragStatus {
        Open, Opening, Close, Closing
    }

    public interface OnCloseListener {
        /** The sheet has closed. */
        void onClose();

        /** The space above the sheet was tapped; true closes the sheet. */
        boolean onBlankClick();

        /** The sheet was tapped (clickView is this layout); true closes the sheet. */
        boolean onChildClick(View clickView);
    }

    public final OverScroller scroller;
    public DragStatus status = DragStatus.Close;
    public int maxY;
    public int duration = 250;
    private OnCloseListener onCloseListener;
    private final int touchSlop;
    private float downY;
    private int downScrollY;
    private boolean dragging;

    public SmartDragLayout(Context context) {
        this(context, null);
    }

    public SmartDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    public DragStatus getStatus() {
        return status;
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = child();
        if (child == null) {
            return;
        }
        int height = bottom - top;
        maxY = child.getMeasuredHeight();
        int childLeft = (right - left - child.getMeasuredWidth()) / 2;
        // Below the bottom edge; scrolling up by maxY brings it fully into view.
        child.layout(childLeft, height, childLeft + child.getMeasuredWidth(), height + maxY);
        if (status == DragStatus.Open && getScrollY() != maxY) {
            scrollTo(getScrollX(), maxY);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        if (status == DragStatus.Opening) {
            status = DragStatus.Open;
        } else if (status == DragStatus.Closing) {
            status = DragStatus.Close;
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        }
    }

    /** Slides the sheet out of view. */
    public void close() {
        post(new CloseDragRunnable(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downScrollY = getScrollY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop * 2) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downScrollY = getScrollY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int target = Math.max(0, Math.min(maxY, downScrollY - (int) dy));
                    scrollTo(getScrollX(), target);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (maxY - getScrollY() > maxY / 3) {
                        close();
                    } else {
                        scroller.startScroll(getScrollX(), getScrollY(), 0, maxY - getScrollY(), duration / 2);
                        status = DragStatus.Opening;
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && onCloseListener != null) {
                    // The child occupies the bottom maxY pixels once open.
                    boolean onChild = event.getY() >= getHeight() - getScrollY();
                    boolean shouldClose = onChild ? onCloseListener.onChildClick(this) : onCloseListener.onBlankClick();
                    if (shouldClose) {
                        close();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
