/*
 * Validates the current node before a save and returns an Observable for the next step. Next-user
 * checks run first, and slave checks run only if those pass. A pass yields {true, node}. A failure
 * sends the NodeVerifyFail detail through VerifyFailFunc on the main thread, and the work then
 * returns to the IO scheduler.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class ChildVerifyMapper implements Function {

    public final FlowChildDetailActivity activity;

    public ChildVerifyMapper(FlowChildDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object o) {
        Boolean k = (Boolean) o;
        int index = FlowChildDetailActivity.ZERO_INDEX;
        Object[] array = null;
        FlowNode node = activity.getCurrentNode();
        array = FlowNodeViewUtil.verifyNextUsers(node);
        // Slave verification replaces the array only when next users passed, so the failure detail
        // reported comes from whichever check failed first.
        if ((boolean) array[0]) {

            array = FlowNodeViewUtil.verifySlaves(node.slaves);
        }
        Observable<Object[]> result = null;
        boolean success = (boolean) array[0];
        if (!success) {
            NodeVerifyFail detail = (NodeVerifyFail) array[1];

            result = Observable.just(detail).subscribeOn(Rx.createIOScheduler()).observeOn(AndroidSchedulers.mainThread()).map(new VerifyFailFunc(this, node)).observeOn(Rx.createIOScheduler());
        }
        else {
            result = Observable.just(new Object[] {
                true, node
            });
        }
        return result;
    }
}
