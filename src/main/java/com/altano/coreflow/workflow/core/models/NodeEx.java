package com.altano.coreflow.workflow.core.models;

import com.galveza.flowbase.model.node.next.NextMainField;
import com.galveza.flowbase.model.node.next.NextNodeUser;
import com.galveza.flowbase.model.slave.Slave;

import java.util.List;

/**
 * A node as it is submitted or saved as a draft (see JSONUtil): the node's ids, its fields as
 * FieldEx, its sub-tables and next users, and the button pressed.
 */
public class NodeEx {

    public String workflow_id;
    public String instance_id;
    public String node_id;
    public String node_name;
    public boolean is_current_node;
    public List<NextNodeUser> node_next_user;
    public List<NextMainField> listen_form_fields;
    public Object operate;
    public List<Slave> slaves;
    public String next_step;
    public List<FieldEx> fields;
    public String button;
}
