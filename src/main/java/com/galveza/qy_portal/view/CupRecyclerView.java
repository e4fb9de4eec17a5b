/*
 * Lets a mostly sideways drag pass to the child views instead of being taken by this RecyclerView.
 * The down position is stored, and a move that is wider than it is tall and past the slop makes
 * the intercept check return false; every other case goes to RecyclerView's own logic.
 */
package com.galveza.qy_portal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向滑动时不拦截触摸事件的RecyclerView
 */
public class CupRecyclerView extends RecyclerView {

    public float downY = 0;
    public float downX = 0;
    /**
     * Threshold in pixels, fixed at 10 rather than read from ViewConfiguration.
     */
    public float touchSlop = 10;

    public CupRecyclerView(Context context) {
        super(context);
    }

    public CupRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CupRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                downX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = e.getY();
                float dy = y - downY;
                float absDy = Math.abs(dy);
                float absDx = Math.abs(e.getX() - downX);
                //横向滑动超过阈值且大于纵向滑动时不拦截
                if (absDx > touchSlop && absDx > absDy) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }
}
