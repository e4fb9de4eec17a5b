/*
 * Copies the display, add and required flags of each SlaveControl onto every sub-table of the node
 * whose slaveId equals the control's table id.
 */
package com.altano.coreflow.workflow.core.utils;

import com.altano.coreflow.workflow.core.models.SlaveControl;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;

import java.util.List;

/**
 * Applies the sub-table rule results of a record (display, add, required per table) to its node.
 */
public class SlaveControlUtil {

    public static void updateDFSlaveControl(Node node, List<SlaveControl> controls) {
        // A null node, sub-table list or control list changes nothing.
        if (node == null || node.slaves == null || controls == null) {
            return;
        }
        for (SlaveControl control : controls) {
            for (Slave slave : node.slaves) {
                // Sub-tables with a null id are never touched. If several controls share a table
                // id, the last one in the list wins.
                if (slave.slaveId != null && slave.slaveId.equals(control.getTableId())) {
                    slave.display = control.isDisplay();
                    slave.isAdd = control.isAdd();
                    slave.required = control.isRequired();
                }
            }
        }
    }
}
