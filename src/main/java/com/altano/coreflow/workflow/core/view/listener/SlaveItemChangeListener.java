package com.altano.coreflow.workflow.core.view.listener;

import com.galveza.flowbase.model.slave.SlaveItem;

/**
 * Told about changes to a sub-table row made from its card: the row was edited, or removed.
 */
public interface SlaveItemChangeListener {

    void onItemChanged(SlaveItem slaveItem);

    void onItemDeleted(SlaveItem slaveItem);
}
