package com.altano.coreflow.workflow.core.listener;

/**
 * A block (group) of fields on a record view; its fields' providers ask it to refresh its
 * visibility when one of them is shown or hidden.
 */
public interface BlockListener extends BlockRefreshListener {
}
