/*
 * Finishes loading the slave detail screen. The progress indicator is hidden on either outcome. On
 * success a new pager adapter is built, the pager opens at selectedIndex, and the edit button
 * state is refreshed.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class SlaveDetailPagerCallback extends AyResponseCallback {
    public final FlowSlaveDetailActivity activity;

    public SlaveDetailPagerCallback(FlowSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException ex) {
        this.activity.hideProgress();
    }

    @Override
    public void onSuccess(Object o) {
        String u = (String) o;
        activity.hideProgress();
        activity.pagerAdapter = activity.new SlaveItemPagerAdapter(activity.getSupportFragmentManager());
        activity.binding.viewPager.setAdapter(activity.pagerAdapter);
        // Set after setAdapter, because the pager has no pages to select until the adapter is
        // attached.
        activity.binding.viewPager.setCurrentItem(activity.selectedIndex);
        FlowSlaveDetailActivity.updateEditButton(activity);
    }
}
