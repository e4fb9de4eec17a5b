/*
 * Keeps the next button of InfoSlaveDetailActivity in step with the ViewPager's selected page;
 * scroll events are ignored.
 */
package com.altano.coreflow.info;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 从表明细的PageChangeListener
 * 选中的页位置等于明细条数时，隐藏按钮
 */
public class SlaveDetailPageListener implements ViewPager.OnPageChangeListener {
    public final InfoSlaveDetailActivity activity;

    public SlaveDetailPageListener(InfoSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With three slave items, pages 0 to 2 refresh the button and page 3 hides it. INVISIBLE
        // keeps its layout space, so the page layout does not shift.
        if (position != activity.slaveItems.size()) {
            InfoSlaveDetailActivity.refreshNextButton(activity);
        } else {
            activity.nextButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
