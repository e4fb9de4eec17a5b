/*
 * Checks the fields of the activity's current node and picks the next observable. If every field
 * passes, it emits true. If not, the chain moves to the main thread so NodeVerifyFailHandler can
 * run, then moves back to IO.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FlowVerifyChainMapper implements Function {
    public final SlaveSubmitMapper holder;

    public FlowVerifyChainMapper(SlaveSubmitMapper holder) {
        this.holder = holder;
    }

    @Override
    public Object apply(Object obj) {
        Boolean ignored = (Boolean) obj;
        Object[] verifyResult = FlowNodeViewUtil.verifyFieldList(holder.activity.node.fields);
        // verifyFieldList returns {passed, detail}. On failure, element 1 is the NodeVerifyFail
        // that is handed to the handler.
        if (!(boolean) verifyResult[0]) {
            return Observable.just((NodeVerifyFail) verifyResult[1])
                    .subscribeOn(Rx.createIOScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new NodeVerifyFailHandler(this))
                    .observeOn(Rx.createIOScheduler()); //操作调整为IO线程
        } else {
            return Observable.just(true);
        }
    }
}
