/*
 * Finishes the slave detail load. On success it hides the progress and installs a new
 * SlidePagerAdapter on the view pager. It then moves to the selected index and refreshes the next
 * button. On failure it only hides the progress.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class SlaveDetailCallback extends AyResponseCallback {
    public final InfoSlaveDetailActivity activity;

    public SlaveDetailCallback(InfoSlaveDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        String json = (String) o;
        activity.hideProgress();
        activity.pagerAdapter = activity.new SlidePagerAdapter(activity.getSupportFragmentManager());
        activity.binding.viewPager.setAdapter(activity.pagerAdapter);
        // The current item is set after the adapter, since a pager with no adapter has no page to
        // select.
        activity.binding.viewPager.setCurrentItem(activity.selectedIndex);
        InfoSlaveDetailActivity.refreshNextButton(activity);
    }

    @Override
    public void onFail(ApiException e) {
        activity.hideProgress();
    }
}
