package com.altano.coreflow.workflow.core.view.listener;

import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;

/**
 * Told when the rows of a sub-table changed (added/removed), or one row was refreshed (item
 * null when the whole sub-table was reloaded).
 */
public interface SlaveDataListener {

    void onSlaveChanged(Slave slave);

    void onSlaveRefreshed(Slave slave, SlaveItem item);
}
