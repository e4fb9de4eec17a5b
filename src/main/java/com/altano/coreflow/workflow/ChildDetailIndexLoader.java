/*
 * Emits one string after fetching detail counts for the activity's entity, workflow and instance,
 * storing the second count as the activity's comment count. The request is awaited with
 * toFuture().get(), so the subscribing thread waits for it. A failure is printed and "" is emitted
 * instead, so the stream emits exactly once and completes either way.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ChildDetailIndexLoader implements ObservableOnSubscribe<String> {
    public final FlowChildDetailActivity activity;

    public ChildDetailIndexLoader(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        try {
            String result = (String)FlowRequestApi.getDetailCounts(this.activity.mEntId, this.activity.mWorkFlowId, this.activity.mInstanceId).map(new Function() {
                @Override
                public Object apply(Object input) {
                    // Only index 1 of the counts array is read; the mapped value is always "".
                    int[] counts = (int[])input;
                    ChildDetailIndexLoader.this.activity.commentCount = counts[1];
                    return "";
                }
            }).toFuture().get();
            emitter.onNext(result);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onNext("");
        }

        emitter.onComplete();
    }
}
