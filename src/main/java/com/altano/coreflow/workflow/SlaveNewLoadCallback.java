/*
 * Wires each field of the new slave form to the activity before its view is added. Each provider
 * gets the activity as its node, value, slave, change and refresh listener, plus the activity's
 * detail listener and form info. The provider is stored in fieldComponents keyed by field and gets
 * data-source binding ahead of bindField. Load failures only show a toast.
 */
package com.altano.coreflow.workflow;

import android.view.View;
import android.widget.LinearLayout;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

/**
 * After loading, builds one view per slave field into contentLayout. Closes the activity when
 * result[0] reports failure.
 */
public class SlaveNewLoadCallback extends AyResponseCallback<Object[]> {
    public final FlowSlaveNewActivity activity;

    public SlaveNewLoadCallback(FlowSlaveNewActivity activity, ProgressDialogCallBack base) {
        super(base);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException ex) {
        activity.showToast(ex.message);
    }

    @Override
    public void onSuccess(Object[] result) {

        boolean success = (boolean) result[0];
        if (success) {

            List<Field> list = activity.flowSlave.list;
            LinearLayout fieldContainer = activity.binding.contentLayout;

            // Each field view fills the container's width and takes its own height.
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            try {

                for (Field field : list) {

                    AbstractFieldProvider provider = FlowNodeViewUtil.createWorkProvider(field);
                    field.register(activity);
                    provider.nodeListener = activity;
                    provider.valueListener = activity;
                    provider.slaveListener = activity;

                    provider.changeListener = activity;
                    provider.refreshListener = activity;
                    provider.detailListener = activity.detailListener;
                    provider.formInfo = activity.formInfo;
                    activity.fieldComponents.put(field, provider);

                    activity.bindDataSourceField(field, provider);
                    View v = provider.bindField(activity, field);
                    // bindField may return null; that field then gets no view but stays in
                    // fieldComponents.
                    if (v != null) {
                        fieldContainer.addView(v, params);
                    }
                }
            } catch (Exception ext) {
                // An exception ends the loop, so fields after the failing one get no view while
                // the views already added stay on screen.
                ext.printStackTrace();
            }
        } else {
            activity.finish();
        }
    }
}
