/*
 * A ViewPager whose swipe paging can be switched off and whose single-argument setCurrentItem uses
 * a configurable animation flag.
 */
package com.galveza.qy_portal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @description 不可滑动的ViewPager
 */


public class NoScrollViewPager extends ViewPager {

    /**
     * While false, both intercept and touch handling return false, so swipes neither change pages
     * nor get consumed; setCurrentItem still moves pages.
     */
    public boolean canScroll = true;


    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Passed as smoothScroll by setCurrentItem(int); true by default, so the page change animates.
     */
    public boolean hasScrollAnim = true;

    public void setHasScrollAnim(boolean hasScrollAnim) {
        this.hasScrollAnim = hasScrollAnim;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, hasScrollAnim);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The two-argument form keeps the caller's flag and ignores hasScrollAnim.
        super.setCurrentItem(item, smoothScroll);
    }

}
