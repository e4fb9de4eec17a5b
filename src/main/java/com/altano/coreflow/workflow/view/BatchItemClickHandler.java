/*
 * Forwards a tap on a batch operate row to the batch view's operateCallback, passing the operate
 * at the tapped position; when no callback is set the tap is ignored.
 */
package com.altano.coreflow.workflow.view;

import com.altano.coreflow.info.adapter.OperateTextAdapter;
import com.altano.coreflow.inter.operate.OperateListener;

public class BatchItemClickHandler implements OperateTextAdapter.OnItemClickListener {

    public final FlowOperateBatchView batchView;

    public BatchItemClickHandler(FlowOperateBatchView batchView){
        this.batchView = batchView;
    }

    @Override
    public void onItemClick(int position) {
        OperateListener operateCallback = batchView.operateCallback;
        if (operateCallback!= null) {
            operateCallback.handleOperate(batchView.operates.get(position));
        }
    }
}
