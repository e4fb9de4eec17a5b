/*
 * Orders InfoAccess entries ascending by the int that FlowNodeViewUtil.toOperateType gives for
 * each entry's type string.
 */
package com.altano.coreflow.proce;

import com.altano.coreflow.info.model.InfoAccess;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import java.util.Comparator;

public class InfoAccessComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        InfoAccess left = (InfoAccess) o1;
        InfoAccess right = (InfoAccess) o2;
        int leftType = FlowNodeViewUtil.toOperateType(left.getType());
        int rightType = FlowNodeViewUtil.toOperateType(right.getType());
        // Equal ints compare as 0, so a stable sort such as Collections.sort keeps their input
        // order.
        return leftType > rightType ? 1 : leftType == rightType ? 0 : -1;
    }
}
