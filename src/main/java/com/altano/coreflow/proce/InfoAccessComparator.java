package com.altano.coreflow.proce;

import com.altano.coreflow.info.model.InfoAccess;
import com.altano.coreflow.info.view.FlowNodeViewUtil;

import java.util.Comparator;

/**
 * Sorts ascending by FlowNodeViewUtil.toOperateType of each type. Entries with equal operate types
 * compare as 0.
 */
public class InfoAccessComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        InfoAccess obj1 = (InfoAccess) o1;
        InfoAccess obj2 = (InfoAccess) o2;
        int p1 = FlowNodeViewUtil.toOperateType(obj1.getType());
        int p2 = FlowNodeViewUtil.toOperateType(obj2.getType());
        return p1 > p2 ? 1 : p1 == p2 ? 0 : -1;
    }
}
