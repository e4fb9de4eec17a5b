/*
 * Emits exactly one string and then completes. It waits for the comment and report count request,
 * stores counter[1] on the activity, and passes on the result it was built with. If that request
 * fails, the error is printed and an empty string is emitted instead, so downstream still gets one
 * value.
 */
package com.altano.coreflow.info;

import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class ChildDetailSubscriber implements ObservableOnSubscribe<String> {
    public final ChildDetailLoadHandler holder;
    public final String result;

    public ChildDetailSubscriber(ChildDetailLoadHandler holder, String result) {
        this.holder = holder;
        this.result = result;
    }


    @Override
    public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> emitter) {
        try {
            // toFuture().get() holds the emitting thread until the count request finishes, so
            // nothing is emitted before the comment count is stored.
            String json = (String) FlowRequestApi.getCommentAndReportCount(holder.activity.entId, holder.activity.appId, holder.activity.masterTableId, holder.activity.instanceId).map(new Function() {
                @Override
                public Object apply(Object o) {
                    int[] counter = (int[]) o;
                    // 评论数
                    holder.activity.commentCount = counter[1];
                    return result;
                }
            }).toFuture().get();
            emitter.onNext(json);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onNext("");
        }
        emitter.onComplete();
    }
}
