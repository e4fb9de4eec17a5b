/*
 * A string response callback whose success handling is that of the base class.
 */
package com.altano.coreflow.workflow;

import com.altano.base.httplib.callback.AyResponseCallback;

public class FlowDetailStringCallback extends AyResponseCallback<String> {
  public FlowDetailStringCallback(FlowDetailActivity activityRef) {
  }

  @Override
  public void onSuccess(String result) {
    super.onSuccess(result);
  }
}
