/*
 * Checks a slave item's node fields as one step of an RxJava chain and returns an Observable of
 * either true or the handled failure, so apply fits a flatMap; the incoming value is ignored.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class SlaveItemVerifier implements Function {

    public final FlowSlaveItemView view;

    public SlaveItemVerifier(FlowSlaveItemView view) {
        this.view = view;
    }

    // Verifies the node's fields; a failure is handled on the main thread before switching back to IO.
    @Override
    public Object apply(Object aBoolean) {
        // result[0] holds the Boolean outcome and, on failure, result[1] holds the NodeVerifyFail
        // that is handed to VerifyFailFunction together with this verifier.
        Object[] result = FlowNodeViewUtil.verifyFieldList(view.node.fields);
        boolean isSuccessful = ((Boolean) result[0]);
        if (!isSuccessful) {
            return Observable.just((NodeVerifyFail) result[1])
                    .subscribeOn(Rx.createIOScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new VerifyFailFunction(this))
                    .observeOn(Rx.createIOScheduler());
        }
        return Observable.just(true);
    }
}
