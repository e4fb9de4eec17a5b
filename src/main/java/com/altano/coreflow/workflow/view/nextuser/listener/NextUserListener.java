package com.altano.coreflow.workflow.view.nextuser.listener;

/**
 * The holder of a next node's user list; asked to update its hint after the picked users changed.
 */
public interface NextUserListener {

    void updateHintVisibility();
}
