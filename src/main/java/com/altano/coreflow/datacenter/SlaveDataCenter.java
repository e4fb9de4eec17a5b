package com.altano.coreflow.datacenter;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.Map;

/**
 * The hub of the form of one sub-table row (slaveItem) of a node's record: it relays the row's
 * field events and has the server compute the row's expression fields (data_compute of the
 * sub-table slaveId in enterprise entId, for the node's instance).
 */
public class SlaveDataCenter extends FieldDataCenter {

    public final Node node;
    public final SlaveItem slaveItem;
    public String entId;
    public String slaveId;

    public SlaveDataCenter(Node node, SlaveItem slaveItem) {
        this.node = node;
        this.slaveItem = slaveItem;
    }

    @Override
    protected void requestExpressionValues(final Field field) {
        final String lastValue = field.getValue() == null ? null : field.getValue().getValue();
        FlowNodeViewUtil.computeDataCenter(entId, node == null ? "" : node.instance_id, "", "-1", slaveId,
                new AyResponseCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> values) {
                        applyExpressionValues(field, lastValue, values);
                    }
                });
    }
}
