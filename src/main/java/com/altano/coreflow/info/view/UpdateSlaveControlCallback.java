/*
 * On a successful reply, passes the returned list to SlaveControlUtil for the held node. It then
 * rebinds the record view with its own activity and layout and that node.
 */
package com.altano.coreflow.info.view;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.coreflow.workflow.core.utils.SlaveControlUtil;
import com.galveza.flowbase.model.node.Node;

import java.util.List;

public class UpdateSlaveControlCallback extends AyResponseCallback<List> {

    public final InfoRecordView recordView;
    public final Node node;

    public UpdateSlaveControlCallback(InfoRecordView recordView, Node node) {
        this.recordView = recordView;
        this.node = node;
    }

    @Override
    public void onSuccess(List data) {
        SlaveControlUtil.updateDFSlaveControl(node, data);
        // The rebind comes after the update call, so it works on the node after SlaveControlUtil
        // has run.
        InfoRecordView.callSuperBindRecord(recordView, recordView.activity, node, recordView.layout);
    }
}
