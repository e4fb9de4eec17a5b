/*
 * Builds the slave modify screen once its field data arrives, using slot 0 of the result to decide
 * whether to go on. On true, it sets the title and makes the node's fields the row's fields. For
 * each field it then creates a provider, wires it to the screen's data center and form info,
 * registers it and links master relations. It marks fields unwritable for custom-app slaves and
 * adds any bound view to the container. A request failure or a false result closes the screen.
 */
package com.altano.coreflow.workflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.util.CustomUtil;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

public class SlaveModifyFieldsCallback extends AyResponseCallback<Object[]> {

  private final FlowSlaveModifyActivity activity;

  public SlaveModifyFieldsCallback(FlowSlaveModifyActivity activity, ProgressDialogCallBack progressDialogCallBack) {
    super(progressDialogCallBack);
    this.activity = activity;
  }

  @Override
  public void onFail(ApiException e) {
    // With no field data there is nothing to edit, so the server message is shown and the screen
    // closes.
    activity.showToast(e.message);
    activity.finish();
  }

  @Override
  public void onSuccess(Object[] result) {
    boolean isOk = (boolean) result[0];
    if (isOk) {
      String title = activity.slave.slaveName;
      activity.getTitleView().setText(title);
      List<Field> fields = activity.node.fields;
      // Save sends the item's fields: they are the ones shown and edited here.
      activity.slaveItem.fields = fields;
      final LinearLayout container = activity.binding.bottomTipsImage;
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      );
      try {
        // An exception from any field ends the loop, shows the error and closes the screen.
        for (Field f : fields) {
          final AbstractFieldProvider fieldProvider = FlowNodeViewUtil.createWorkProvider(f);
          // the data center serves the provider in several roles
          fieldProvider.valueListener = activity.fieldDataCenter;
          fieldProvider.refreshListener = activity.fieldDataCenter;
          fieldProvider.changeListener = activity.fieldDataCenter;
          fieldProvider.slaveListener = activity.fieldDataCenter;
          fieldProvider.nodeListener = activity.fieldDataCenter;
          fieldProvider.detailListener = activity.detailListener;
          fieldProvider.formInfo = activity.formInfo;
          // Registration happens before bindField, so the data center already maps this field to
          // its provider while the view is built.
          activity.fieldDataCenter.fieldProviders.put(f, fieldProvider);
          activity.fillMasterRelation(f, fieldProvider);
          String appId = (String) Cache.get("flavor");
          // Fields are made unwritable only when the app flavor and slave id mark a custom-app
          // slave.
          if(CustomUtil.isCustomAppSlave(appId,activity.slaveId)) {
            CustomUtil.setUnwriteField(f, fieldProvider);
          }
          final View bindView = fieldProvider.bindField(activity, f);
          // A provider may bind no view; such a field stays registered but is not shown.
          if (bindView != null) {
            container.addView(bindView, params);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        activity.showToast(e.toString());
        activity.finish();
      }
    } else {
      // A false result closes the screen without any message.
      activity.finish();
    }
  }

}
