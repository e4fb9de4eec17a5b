package com.altano.coreflow.workflow.core.models;

import java.util.List;

/**
 * A sub-table row as it is submitted (see JSONUtil): its ids and fields as FieldEx.
 */
public class SlaveItemEx {

    public String id;
    public String slaveId;
    public String slaveName;
    public String slaveKeyColumn;
    public List<FieldEx> fields;
}
