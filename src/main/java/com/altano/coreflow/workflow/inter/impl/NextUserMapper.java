package com.altano.coreflow.workflow.inter.impl;

import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextNodeUser;

import java.util.List;

import p.a.j0.o_2;

public final class NextUserMapper implements o_2 {

    public final Node node;

    public NextUserMapper(Node node) {
        this.node = node;
    }

    @Override
    public final Object apply(Object obj) {
        // Unchecked cast: the upstream stream must emit List<NextNodeUser>. bindNextUsers also
        // mutates node.
        return NextUserLoader.bindNextUsers(node, (List<NextNodeUser>) obj);
    }
}
