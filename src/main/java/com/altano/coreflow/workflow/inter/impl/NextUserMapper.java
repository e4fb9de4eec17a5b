/*
 * RxJava mapping step that binds a fetched list of next-node users to the node captured at
 * construction, by delegating to NextUserLoader.bindNextUsers.
 */
package com.altano.coreflow.workflow.inter.impl;

import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextNodeUser;

import java.util.List;

import io.reactivex.functions.Function;

public final class NextUserMapper implements Function {

    public final Node node;

    public NextUserMapper(Node node) {
        this.node = node;
    }

    @Override
    public final Object apply(Object obj) {
        return NextUserLoader.bindNextUsers(node, (List<NextNodeUser>) obj);
    }
}
