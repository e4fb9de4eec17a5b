/*
 * Fetches the information string result for the activity's entId, appId and nodeId. It then hands
 * that result, together with the string from the previous step, to InfoBlockLoader.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.functions.Function;

public class InfoBlockFetchFunction implements Function {
    public final InfoDetailActivity activity;

    public InfoBlockFetchFunction(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object obj) {
        String input = (String) obj;
        return FlowNodeViewUtil.fetchStringResult(
                this.activity.entId, "information", this.activity.appId, "0",
                this.activity.nodeId).map(new InfoBlockLoader(this, input));
    }
}
