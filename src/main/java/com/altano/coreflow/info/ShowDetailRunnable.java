/*
 * Applies a loaded page count to the detail activity reached through the callback. It stores
 * objects[0] as pageCount, notifies the pager adapter and then refreshes the next button.
 */
package com.altano.coreflow.info;

public class ShowDetailRunnable implements Runnable {

    public final SlaveDetailPageCallback activity;
    public final Object[] objects;

    public ShowDetailRunnable(SlaveDetailPageCallback activity, Object[] objects) {
        this.activity = activity;
        this.objects = objects;
    }

    @Override
    public void run() {
        activity.activity.pageCount = (Integer) objects[0];
        activity.activity.pagerAdapter.notifyDataSetChanged();
        InfoSlaveDetailActivity.refreshNextButton(activity.activity);
    }
}
