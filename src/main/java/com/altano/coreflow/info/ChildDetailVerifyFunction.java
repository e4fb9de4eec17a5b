package com.altano.coreflow.info;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Checks the child node before submit. A pass yields TRUE, and a failure goes to
 * ChildVerifyFailHandler.
 */
public class ChildDetailVerifyFunction implements Function {

    public final InfoChildDetailActivity activity;

    public ChildDetailVerifyFunction(InfoChildDetailActivity infoChildDetailActivity) {
        activity = infoChildDetailActivity;
    }

    @Override
    public Object apply(Object valid) {
        Boolean bool = (Boolean) valid;
        // Element 0 holds the pass flag. Element 1 holds the failure details and is read only when
        // the flag is false.
        Object[] verify = FlowNodeViewUtil.verifyNode(this.activity.infoNode);
        // On failure, handle it on the main thread and continue on the IO scheduler
        return ((Boolean) verify[0]).booleanValue() ?
                Observable.just(Boolean.TRUE) :
                Observable.just((NodeVerifyFail) verify[1]).subscribeOn(Rx.createIOScheduler()).observeOn(AndroidSchedulers.mainThread())
                        .map(new ChildVerifyFailHandler(this)).observeOn(Rx.createIOScheduler());
    }
}
