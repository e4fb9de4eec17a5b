package com.altano.coreflow.workflow.core.models;

import com.galveza.flowbase.model.node.next.NextNodeUser;

/**
 * A next node shown in the next-user list, and whether it is expanded.
 */
public class NextNodeUserModel {

    private NextNodeUser nextNodeUser;
    private boolean expand;

    public NextNodeUser getNextNodeUser() {
        return nextNodeUser;
    }

    public void setNextNodeUser(NextNodeUser nextNodeUser) {
        this.nextNodeUser = nextNodeUser;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
