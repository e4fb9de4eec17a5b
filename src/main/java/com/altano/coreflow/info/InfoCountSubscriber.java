/*
 * Emits exactly one string and then completes. It waits on the result of FlowRequestApi.f for the
 * activity's entity, app, node and instance ids, and stores the second element of the returned int
 * array as the activity's comment count. On success it emits the fallback string given at
 * construction.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class InfoCountSubscriber implements ObservableOnSubscribe<String> {
    public final InfoDetailLoadHandler parent;
    public final String fallback;

    public InfoCountSubscriber(InfoDetailLoadHandler parent, String fallback) {
        this.parent = parent;
        this.fallback = fallback;
    }
    @Override
    public void subscribe(ObservableEmitter<String> e) {
        try {
            // toFuture().get() blocks the subscribing thread until a value or an error arrives, so
            // whoever subscribes decides which thread waits.
            String plainString = (String) FlowRequestApi.f(parent.activity.entId, parent.activity.appId, parent.activity.nodeId,
                    parent.activity.instanceId)
                    .map(new Function<int[], String>() {
                        @Override
                        public String apply(int[] integers) {
                            parent.activity.commentCount = integers[1];
                            return fallback;
                        }
                    })
                    .toFuture()
                    .get();
            e.onNext(plainString);
        } catch (Exception e1) {
            e1.printStackTrace();
            e.onNext("");
        }
        e.onComplete();
    }
}
