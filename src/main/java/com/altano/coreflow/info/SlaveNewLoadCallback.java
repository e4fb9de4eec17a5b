/*
 * Builds the form of a new sub-record once the load request answers. Every field in
 * activity.fields is bound to the sub-table and its cached schema, and a block view is added to
 * the content layout for each InfoBlock. Each field's provider is then wired to the activity, and
 * its view is placed in the block that lists it. Nothing is built when there are no blocks, and an
 * exception removes everything this call added and shows the error as a toast.
 */
package com.altano.coreflow.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.info.view.InfoBlockView;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SlaveNewLoadCallback extends AyResponseCallback {
    public final InfoSlaveNewActivity activity;

    public SlaveNewLoadCallback(InfoSlaveNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        activity.hideProgress();
        activity.showToast(e.message);
    }

    @Override
    public void onSuccess(Object t) {
        activity.hideProgress();
        List<Field> fields = activity.fields;
        LinearLayout container = activity.binding.contentLayout;
        // The child count taken before building marks where this call's views start, so the catch
        // removes only those views.
        int initialChildCount = container.getChildCount();
        try {
            if (activity.infoBlocks == null || activity.infoBlocks.size() == 0) {
                return;
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            for (Field field : fields) {
                // The cache key joins the schema id and the sub-table id, so schema f1 on
                // sub-table s2 is looked up as f1_s2.
                field.setSchema(FlowCache.getInstance().getSchema(field.getSchema().getId() + "_" + activity.slave.slaveId));
                field.table_id = activity.slave.slaveId;
                field.table_title = activity.slave.slaveName;
                field.status = 1;
            }

            // Views are created in form-index order from this sorted list, while
            // FieldMagnifierUtil is called with the unsorted one.
            List<Field> sortedFields = InfoDataUtils.sortByFormIndex(fields);
            FieldMagnifierUtil.magnifierControlFiter(fields);
            HashMap<String, InfoBlockView> tempMap = new HashMap<>();
            for (InfoBlock infoBlock : activity.infoBlocks) {
                InfoBlockView infoBlockLayout = new InfoBlockView(activity);

                infoBlockLayout.bindBlock(infoBlock);
                infoBlockLayout.setShowLine(true);
                List<InfoBlockField> blockFields = infoBlock.getBlockFields();
                if (blockFields != null && blockFields.size() > 0) {
                    infoBlockLayout.setBlockTopEnabled(true);
                    for (InfoBlockField blockField : blockFields) {
                        // Maps each listed field id to its block, so a field listed in two blocks
                        // ends up only in the later one.
                        tempMap.put(blockField.getField(), infoBlockLayout);
                    }
                } else {
                    // Blocks with no fields are refreshed here, because they never enter tempMap
                    // and so miss the final refresh pass.
                    infoBlockLayout.setBlockTopEnabled(false);
                    infoBlockLayout.refreshVisibility();
                }

                container.addView(infoBlockLayout, lp);
            }
            for (Field field : sortedFields) {
                AbstractFieldProvider componentView = FlowNodeViewUtil.createWorkProvider(field);
                // Fields without a schema, or with the system type, get no listeners and no view.
                if (field.getSchema() == null || (field.getSchema().getType().trim().equals("system")))
                    continue;
                field.register(activity);
                componentView.nodeListener = activity;
                componentView.valueListener = activity;
                componentView.slaveListener = activity;
                componentView.changeListener = activity;
                componentView.refreshListener = activity;
                componentView.detailListener = activity.detailListener;
                componentView.formInfo = activity.formInfo;
                // The provider is stored and datasource values are filled before bindField builds
                // the view.
                activity.fieldViews.put(field, componentView);
                activity.fillLinkedValue(field, componentView);
                View fieldView = componentView.bindField(activity, field);

                // A field not listed in any block is still registered and bound, but its view is
                // not added to the layout.
                if (tempMap.containsKey(field.getSchema().getId())) {
                    InfoBlockView infoBlockView = tempMap.get(field.getSchema().getId());
                    componentView.blockListener = infoBlockView;
                    infoBlockView.addContentView(fieldView);
                }
            }

            Collection<InfoBlockView> infoBlockViews = tempMap.values();
            // Block visibility is refreshed only after all field views are in place.
            for (InfoBlockView infoBlockView : infoBlockViews) {
                infoBlockView.refreshVisibility();
            }

        } catch (Exception e) {
            // Any exception is printed, the views added here are removed and the error is shown.
            e.printStackTrace();
            container.removeViews(initialChildCount, container.getChildCount() - initialChildCount);
            activity.showToast(e.toString());
        }
    }
}
