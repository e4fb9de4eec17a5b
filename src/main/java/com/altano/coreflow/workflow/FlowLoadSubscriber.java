/*
 * Source for the flow detail screen that loads the flow's request codes. It waits on the result
 * and saves the second code into activity.requestCode. It then emits one empty string and
 * completes, whether the load succeeded or failed.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class FlowLoadSubscriber implements ObservableOnSubscribe<String> {

    public final FlowDetailActivity activity;

    public FlowLoadSubscriber(FlowDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        try {
            // toFuture().get() blocks the thread that subscribes, so this source belongs on a
            // background scheduler and not on the main thread.
            String res = FlowRequestApi.getFlowRequestCodes(activity.entId, activity.workflowId, activity.instanceId)
                    .map(new Function<int[], String>() {
                        @Override
                        public String apply(int[] requestCodes) {
                            // Index 1 is read, so the returned array must hold at least two codes.
                            // Index 0 is ignored.
                            activity.requestCode = requestCodes[1];
                            return "";
                        }
                    })
                    .toFuture()
                    .get();
            emitter.onNext(res);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onNext("");
        }
        emitter.onComplete();
    }
}
