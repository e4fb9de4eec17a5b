/*
 * Builds the edit form of a slave-item dialog once its data has loaded. When the first result
 * element is true, each field of the dialog's node gets a display provider. Each provider is wired
 * to and registered in the dialog's FieldDataCenter, bound, and its view appended to the content
 * layout. When that element is false the dialog finishes, and on a request failure the error
 * message is shown through showToast.
 */
package com.altano.coreflow.workflow;

import android.view.View;
import android.widget.LinearLayout;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.datacenter.FieldDataCenter;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.util.CustomUtil;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;

import java.util.List;

public class SlaveFieldsLoadCallback extends AyResponseCallback<Object[]> {
    public final FlowSlaveModifyDialogActivity activity;

    public SlaveFieldsLoadCallback(FlowSlaveModifyDialogActivity flowSlaveModifyDialogActivity) {
        this.activity = flowSlaveModifyDialogActivity;
    }

    @Override
    public void onFail(ApiException e) {
        this.activity.showToast(e.message);
    }

    @Override
    public void onSuccess(Object[] data) {
        if (((Boolean) data[0]).booleanValue()) {
            FlowSlaveModifyDialogActivity detail = this.activity;
            List<Field> fields = detail.node.fields;
            // Save sends the item's fields: they are the ones shown and edited here.
            detail.slaveItem.fields = fields;
            LinearLayout container = detail.binding.contentLayout;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each field view spans the full width
            // and wraps its height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            try {
                for (Field field : fields) {
                    AbstractFieldProvider displayProvider = FlowNodeViewUtil.createWorkProvider(field);
                    FieldDataCenter fieldDataCenter = detail.dataCenter;
                    // The data center fills all five listener roles, so value, change, refresh,
                    // slave and node events from every field reach one object.
                    displayProvider.valueListener = fieldDataCenter;
                    displayProvider.changeListener = fieldDataCenter;
                    displayProvider.refreshListener = fieldDataCenter;
                    displayProvider.slaveListener = fieldDataCenter;
                    displayProvider.nodeListener = fieldDataCenter;
                    displayProvider.formInfo = detail.formInfo;
                    // The provider is stored keyed by its field, so the data center can find a
                    // field's provider later.
                    fieldDataCenter.fieldProviders.put(field, displayProvider);
                    detail.bindProvider(field, displayProvider);
                    // The flavor is read from the cache for each field. For a matching custom app,
                    // setUnwriteField adjusts the provider before bindField builds its view.
                    if (CustomUtil.isCustomAppSlave((String) Cache.get("flavor"), detail.slaveAppId)) {
                        CustomUtil.setUnwriteField(field, displayProvider);
                    }
                    View v = displayProvider.bindField(detail, field);
                    // A provider may return no view. Such a field is still registered but adds
                    // nothing to the layout.
                    if (v != null) {
                        container.addView(v, params);
                    }
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        this.activity.finish();
    }
}
