/*
 * Keeps the edit button in step with the slave detail pager. On each page selection it refreshes
 * the button through the activity, except on the page whose index equals the slave item count,
 * where it hides the button.
 */
package com.altano.coreflow.workflow;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FlowSlaveDetailPageListener implements ViewPager.OnPageChangeListener {
    public final FlowSlaveDetailActivity activity;

    public FlowSlaveDetailPageListener(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // For example, with 3 slave items, pages 0 to 2 update the button, while page 3 (one past
        // the last item) hides it.
        if (position != activity.slaveItems.size()) {
            FlowSlaveDetailActivity.updateEditButton(activity);
        } else {
            activity.editButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
