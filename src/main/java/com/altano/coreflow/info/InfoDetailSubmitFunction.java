/*
 * Passes its string input through unchanged. Before that, it fires a remind request when isRemind
 * is set. The remind call has its own plain callback, and the returned Observable does not wait
 * for it.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class InfoDetailSubmitFunction implements Function {
    public final InfoDetailActivity activity;

    public InfoDetailSubmitFunction(InfoDetailActivity infoDetailActivity) {
        this.activity = infoDetailActivity;
    }

    @Override
    public Object apply(Object obj) {
        String str = (String) obj;
        // Only the exact text "true" counts, so null or "TRUE" leaves the remind off.
        if ("true".equals(this.activity.isRemind)) {
            FlowRequestApi.remind(activity.entId, activity.appId, activity.nodeId,
                    activity.instanceId, null, new AyResponseCallback<>());
        }
        return Observable.just(str);
    }
}
