package com.altano.coreflow.workflow;

import com.altano.base.httplib.Rx;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

import p.a.f0.c.a;
import p.a.j0.o_2;
import p.a.s_2;

/**
 * 描述: 字段检测结果
 */
public class NodeVerifyFunc implements o_2 {
    public final FlowSuperEditActivity activity;

    public NodeVerifyFunc(FlowSuperEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public Object apply(Object res) {
        Object[] verifyResult = null;
        for (FlowNode node : activity.flowNodes) {
            List<Field> fields = node.fields;
            Object[] result = FlowNodeViewUtil.verifyFieldList(fields);
            if (!(Boolean) result[0]) {
                verifyResult = result;
                break;
            }
        }
        // If every node passes, or there are no nodes, the result is true.
        return verifyResult != null ? s_2.Y((NodeVerifyFail) verifyResult[1])
                .A0(Rx.createIOScheduler())
                .f0(a.a())
                .Z(new VerifyFailResetMapper(this))
                .f0(Rx.createIOScheduler())
                : s_2.Y(true);
    }
}
