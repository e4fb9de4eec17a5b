/*
 * When the user confirms the dialog, sends an acceptCommissioned action for the host's workflow,
 * instance and node, with a progress message taken from the host activity's string resources.
 */
package com.altano.coreflow.inter.operate.impl;

import android.text.TextUtils;

import com.altano.base.httplib.param.RequestParams;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.util.FormDialogUtil;
import com.galveza.view.AlertDialog;

public class FlowAcceptCommissionedClick implements FormDialogUtil.DialogClick {
   public final FlowOperateHandler formHost;

   public FlowAcceptCommissionedClick(FlowOperateHandler operate) {
      this.formHost = operate;
   }

   @Override
   public void dialogClick(AlertDialog alertDialog) {
      RequestParams params = new RequestParams();
      params.add("workflowid", this.formHost.workflowId);
      params.add("instantid", this.formHost.instanceId);
      params.add("action", "acceptCommissioned");
      params.add("nodeid", this.formHost.nodeId);
      // real_handler is sent only when the host holds a non-empty value; null and "" both leave it
      // out.
      if (!TextUtils.isEmpty(this.formHost.realHandler)) {
         params.add("real_handler", this.formHost.realHandler);
      }

      FlowOperateHandler host = this.formHost;
      FlowOperateHandler.sendWithMessage(host, params, host.activity.getString(ResourceIdTableA.acceptCommissionedTip), "");
   }
}
