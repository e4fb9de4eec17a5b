/*
 * Keeps vertical drags inside this web view when it sits in a RecyclerView. On touch down it tells
 * the nearest RecyclerView ancestor not to intercept; on a move of more than 40 px while the page
 * is at its top or bottom, it lets the ancestor intercept again; on up or cancel it always lifts
 * the block. findRecyclerParent walks up the parent chain to find that ancestor, and each caller
 * tolerates there being none. getContentHeight reports the scroll range.
 */
package com.galveza.qy_portal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component.webview.ay.AYWebView;

/**
 * 解决在其他滚动View嵌套WebView时的滑动冲突
 */

public class InnerWebView extends AYWebView {

    /**
     * Y of the last down event, compared on each move to measure how far the finger has travelled.
     */
    public float touchDownY = 0;

    public InnerWebView(Context context) {
        super(context);
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                // The search starts at this view itself, which is a ViewGroup and so a ViewParent.
                ViewParent viewParent = findRecyclerParent(InnerWebView.this);
                if(viewParent!=null){
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 竖向滑动超过40且已滑到顶部或底部时，允许父容器拦截事件
                if (Math.abs(touchDownY - ev.getY()) > 40) {
                    // canScrollVertically(1) is false at the bottom and canScrollVertically(-1) is
                    // false at the top, so with the page at its top, a 50 px drag in either
                    // direction hands the gesture back to the RecyclerView.
                    if (!canScrollVertically(1) || !canScrollVertically(-1)) {
                        ViewParent viewParent1 = findRecyclerParent(InnerWebView.this);
                        if(viewParent1!=null) {
                            viewParent1.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the flag on up and cancel keeps the ancestor from staying blocked after
                // the gesture ends.
                ViewParent viewParent2 = findRecyclerParent(InnerWebView.this);
                if(viewParent2!=null){
                    viewParent2.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 向上查找最近的RecyclerView父容器
    public ViewParent findRecyclerParent(ViewParent targetView){
        if(targetView instanceof RecyclerView){
            return targetView;
        }else{
            // Recurses one parent at a time and returns null once the chain ends without a
            // RecyclerView.
            return targetView==null?null:findRecyclerParent(targetView.getParent());
        }
    }

    @Override
    public int getContentHeight() {
        // The range is measured on each call, so the height follows the page as it grows or a
        // new page loads.
        return computeVerticalScrollRange();
    }
}
