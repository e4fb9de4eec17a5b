package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import p.a.j0.o_2;
import p.a.t_2;
import p.a.u_2;

/**
 * Always emits one value and then completes, even when the count request throws. The error path
 * emits "".
 */
public class ChildDetailIndexLoader implements u_2<String> {
    public final FlowChildDetailActivity activity;

    public ChildDetailIndexLoader(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(t_2<String> emitter) {
        try {
            String result = (String)FlowRequestApi.getDetailCounts(this.activity.entId, this.activity.workflowId, this.activity.instanceId).Z(new o_2() {
                @Override
                public Object apply(Object input) {
                    int[] counts = (int[])input;
                    // Only the second count is used here, as the comment count.
                    ChildDetailIndexLoader.this.activity.commentCount = counts[1];
                    return "";
                }
            }).L0().get();
            emitter.onNext(result);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onNext("");
        }

        emitter.onComplete();
    }
}
