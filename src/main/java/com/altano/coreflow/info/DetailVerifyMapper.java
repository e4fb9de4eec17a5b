/*
 * Checks the activity's current node locally. verifyNode returns an array whose first item is the
 * pass flag and whose second item, on failure, is a NodeVerifyFail. A failure is handed to
 * VerifyFailFunction on the main thread before the chain returns to the IO scheduler. A pass emits
 * true.
 */
package com.altano.coreflow.info;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class DetailVerifyMapper implements Function {
    public final InfoDetailActivity activity;

    public DetailVerifyMapper(InfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        Boolean verified = (Boolean) o;
        Object[] objects = FlowNodeViewUtil.verifyNode(activity.infoNode);
        if (!(boolean) objects[0]) {
            return Observable.just((NodeVerifyFail) objects[1])
                    .subscribeOn(Rx.createIOScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new VerifyFailFunction(this))
                    .observeOn(Rx.createIOScheduler());
        } else {
            return Observable.just(true);
        }
    }
}
