/*
 * Verifies the field list of each of the activity's flow nodes in order and stops at the first
 * failing node. For a failure, its NodeVerifyFail is passed to VerifyFailResetMapper on the main
 * thread, and the stream then returns to IO. If all nodes pass, it emits true.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 描述: 字段检测结果
 */
public class NodeVerifyFunc implements Function {
    public final FlowSuperEditActivity activity;

    public NodeVerifyFunc(FlowSuperEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public Object apply(Object res) {
        Object[] verifyResult = null;
        for (FlowNode node : activity.flowNodes) {
            List<Field> fields = node.fields;
            // verifyFieldList returns an array whose element 0 is the pass flag and whose element
            // 1 holds the failure details. Nodes after the first failure are not checked.
            Object[] result = FlowNodeViewUtil.verifyFieldList(fields);
            if (!(Boolean) result[0]) {
                verifyResult = result;
                break;
            }
        }
        // The scheduler switches around the mapper put it on the main thread and hand every later
        // operator back to an IO thread.
        return verifyResult != null ? Observable.just((NodeVerifyFail) verifyResult[1])
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new VerifyFailResetMapper(this))
                .observeOn(Rx.createIOScheduler())
                : Observable.just(true);
    }
}
