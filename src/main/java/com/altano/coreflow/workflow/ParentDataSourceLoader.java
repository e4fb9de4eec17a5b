/*
 * Fetches the master records for the child form, caches them as the parent data source when there
 * are any, and emits defaultValue once before completing. The request is awaited with
 * toFuture().get(), which blocks the subscribing thread, so this must be subscribed on a
 * background scheduler.
 */
package com.altano.coreflow.workflow;

import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class ParentDataSourceLoader implements ObservableOnSubscribe<String> {

    public final FlowChildDetailActivity owner;
    public final String defaultValue;

    public ParentDataSourceLoader(FlowChildDetailActivity activity, String value) {
        owner = activity;
        defaultValue = value;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {

        try {
            emitter.onNext((String) FlowRequestApi
                .fetchMasterRecords(owner.mEntId, owner.mMasterTableId, owner.mMasterRecordId, owner.mTableIds)
                .map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        List rawList = (List) o;
                        // An empty list leaves any cache from an earlier load in place.
                        if (!rawList.isEmpty()) {
                            FlowCache.getInstance().putParentDataSource(rawList);
                        }
                        return defaultValue;
                    }
                }).toFuture().get());
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure an empty string is emitted instead of an error, so the stream still
            // gets one item and completes.
            emitter.onNext("");
        }

        emitter.onComplete();
    }
}
