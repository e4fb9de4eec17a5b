/*
 * Handles a page load for the sub-record pager, where the result array holds the page count at [0]
 * and the new records at [1]. New records are appended to slaveItems and the adapter is refreshed.
 * If the pager sits on the position after the last item and no records arrive, it steps back one
 * page.
 */
package com.altano.coreflow.info;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;

import java.util.List;

/**
 * 详解页加载分页的回调
 */
public class SlaveDetailPageCallback extends AyResponseCallback<Object[]> {
    public final InfoSlaveDetailActivity activity;

    public SlaveDetailPageCallback(InfoSlaveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showShortToast(e.message);
        //若当前停留在loading item上，则回退一页
        if (activity.binding.viewPager.getCurrentItem() == activity.slaveItems.size()) {
            activity.binding.viewPager.setCurrentItem(activity.slaveItems.size() - 1, true);
        }
    }

    @Override
    public void onSuccess(Object[] arr) {
        List data = (List) arr[1];
        //若无数据，则回退上一页并提示
        if (data == null || data.size() == 0) {

            if (activity.binding.viewPager.getCurrentItem() == activity.slaveItems.size()) {
                activity.binding.viewPager.setCurrentItem(activity.slaveItems.size() - 1, true);
                activity.showToast(activity.getString(ResourceIdTableA.noMoreData));
                // After a 350 ms delay, ShowDetailRunnable runs with this callback and the result
                // array.
                activity.binding.viewPager.postDelayed(new ShowDetailRunnable(this,arr), 350);
            } else {
                // If the pager is on any other position, only the page count, the adapter and the
                // next button are refreshed.
                activity.pageCount = (int) arr[0];
                activity.pagerAdapter.notifyDataSetChanged();
                InfoSlaveDetailActivity.refreshNextButton(activity);
            }
            return;
        }

        activity.pageCount = (int) arr[0];
        activity.slaveItems.addAll(data);

        InfoSlaveDetailActivity.refreshNextButton(activity);
        activity.pagerAdapter.notifyDataSetChanged();

        InfoSlaveDetailActivity.refreshNextButton(activity);
    }
}
