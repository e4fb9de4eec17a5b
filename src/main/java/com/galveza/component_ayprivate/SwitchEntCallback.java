/*
 * Replaces the switch-enterprise list with the enterprises from the reply. Each EntListBean is
 * converted into an EntJob carrying its id and name and no main job. Both outcomes stop the
 * loading view. A failure also shows a toast and finishes the refresh view's request, while a null
 * reply only stops the loading view.
 */
package com.galveza.component_ayprivate;

import com.altano.appresource.entity.EntListBean;
import com.altano.appresource.entity.SwitchUserAndEntData;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.bean.EntJob;

import java.util.ArrayList;
import java.util.List;

public class SwitchEntCallback extends AyResponseCallback<SwitchUserAndEntData> {
    private final SwitchEntActivity switchEntActivity;

    public SwitchEntCallback(SwitchEntActivity switchEntActivity) {

        this.switchEntActivity = switchEntActivity;
    }

    @Override
    public void onFail(ApiException e) {
        switchEntActivity.loadingView.stop();
        switchEntActivity.showToast(e.message);
        switchEntActivity.binding.refreshView.onFinishRequest(true, false);
    }

    @Override
    public void onSuccess(SwitchUserAndEntData data) {
        switchEntActivity.loadingView.stop();
        if (data != null) {
            List<EntListBean> entListBeans = data.getEntList();
            List<EntJob> entJobList = new ArrayList<>();
            // getEntList is iterated without a null check, so a non-null reply is expected to
            // carry a list.
            for (EntListBean entListBean : entListBeans) {
                EntJob entJob = new EntJob();
                entJob.entId = entListBean.getEid();
                entJob.entName = entListBean.getValue();
                entJob.mainJob = null;
                entJobList.add(entJob);
            }
            // The new list is fully built before entJobs is cleared, so the old entries are
            // replaced, not merged.
            switchEntActivity.entJobs.clear();

            switchEntActivity.entJobs.addAll(entJobList);

            switchEntActivity.binding.refreshView.onFinishRequest(false, false);
        }
    }
}
