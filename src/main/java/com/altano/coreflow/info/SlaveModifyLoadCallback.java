/*
 * Builds the edit form for one slave item when the load succeeds; the response string itself is
 * not read. Each field of slaveItem is first rebound to its cached schema for this slave and
 * sorted by form index. One InfoBlockView is created per info block, and the ids of its block
 * fields are mapped to it. Each non-system field gets a provider wired to the activity's
 * FieldDataCenter, is registered there, takes the linked master value and is placed into its
 * block. Added views and registrations are tracked so a failure part-way through can undo them.
 */
package com.altano.coreflow.info;

import android.view.View;
import android.widget.LinearLayout;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.datacenter.FieldDataCenter;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.info.view.InfoBlockView;
import com.altano.coreflow.util.FieldMagnifierUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.slave.SlaveItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlaveModifyLoadCallback extends AyResponseCallback<String> {

    public final InfoSlaveModifyDialogActivity activity;


    public SlaveModifyLoadCallback(InfoSlaveModifyDialogActivity activity) {
        this.activity = activity;

    }


    @Override
    public void onSuccess(String result) {
        SlaveItem slaveItem = activity.slaveItem;
        LinearLayout formLayout = activity.binding.contentLayout;
        List<View> addedViews = new ArrayList<>();
        List<Field> registeredFields = new ArrayList<>();
        try {
            List<InfoBlock> infoBlocks = activity.infoBlocks;
            // With no blocks, or no fields in the item, nothing is built and no toast is shown.
            if (infoBlocks != null && infoBlocks.size() != 0) {
                if (slaveItem.fields != null && slaveItem.fields.size() != 0) {
                    for (Field field : slaveItem.fields) {
                        // Schemas come from FlowCache under "<schema id>_<slave id>"; for example,
                        // field a1 on slave s9 reads "a1_s9". The slave's table id, title and
                        // status 0 are set on each field as well.
                        field.setSchema(FlowCache.getInstance().getSchema(field.getSchema().getId() + "_" + activity.slave.slaveId));
                        field.table_id = activity.slave.slaveId;
                        field.table_title = activity.slave.slaveName;
                        field.status = 0;
                    }

                    List<Field> fields = InfoDataUtils.sortByFormIndex(slaveItem.fields);
                    FieldMagnifierUtil.magnifierControlFiter(fields);
                    Map<String, InfoBlockView> map = new HashMap<>();
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each block spans the full
                    // width and wraps its content height.
                    LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(-1, -2);
                    for (InfoBlock block : activity.infoBlocks) {
                        InfoBlockView infoBlockView = new InfoBlockView(this.activity);
                        infoBlockView.bindBlock(block);
                        infoBlockView.setShowLine(true);
                        List<InfoBlockField> blockFields = block.getBlockFields();
                        // A block with fields shows its top bar and is refreshed after its fields
                        // are added. An empty block hides its top bar and is refreshed here,
                        // because the final loop never reaches it.
                        if (blockFields != null && blockFields.size() > 0) {
                            infoBlockView.setBlockTopEnabled(true);
                            for (InfoBlockField field : blockFields) {
                                map.put(field.getField(), infoBlockView);
                            }
                        } else {
                            infoBlockView.setBlockTopEnabled(false);
                            infoBlockView.refreshVisibility();
                        }

                        formLayout.addView(infoBlockView, layParams);
                        addedViews.add(infoBlockView);
                    }

                    for (Field field : fields) {
                        AbstractFieldProvider fieldBase = FlowNodeViewUtil.createWorkProvider(field);
                        // Fields whose cached schema is missing or whose type is system still get
                        // a provider created, but it is never wired, registered or shown.
                        if (field.getSchema() != null && !field.getSchema().getType().trim().equals("system")) {
                            FieldDataCenter dataCenter = this.activity.dataCenter;
                            fieldBase.valueListener = dataCenter;
                            fieldBase.refreshListener = dataCenter;
                            fieldBase.changeListener = dataCenter;
                            fieldBase.slaveListener = dataCenter;
                            fieldBase.nodeListener = dataCenter;
                            fieldBase.detailListener = this.activity.detailListener;
                            fieldBase.formInfo = this.activity.formInfo;
                            // registeredFields records the registration so the catch block can
                            // remove it again.
                            dataCenter.fieldProviders.put(field, fieldBase);
                            registeredFields.add(field);
                            // fillLinkedValue runs before bindField, so bindField receives the
                            // field with the linked value already set.
                            this.activity.fillLinkedValue(field, fieldBase);
                            View contentView = fieldBase.bindField(this.activity, field);
                            // A field whose id appears in no block gets a view, but that view is
                            // never added to the layout.
                            if (map.containsKey(field.getSchema().getId())) {
                                InfoBlockView blockView = map.get(field.getSchema().getId());
                                fieldBase.blockListener = blockView;
                                blockView.addContentView(contentView);
                            }
                        }
                    }

                    // Refreshes the blocks that received fields. A block appears once for each
                    // field id mapped to it.
                    for (InfoBlockView blockView : map.values()) {
                        blockView.refreshVisibility();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the build. Blocks and providers added so far are removed.
            e.printStackTrace();
            for (View view : addedViews) {
                formLayout.removeView(view);
            }
            for (Field field : registeredFields) {
                activity.dataCenter.fieldProviders.remove(field);
            }
            activity.showToast("Failed to build the form");
        }


    }


    @Override
    public void onFail(ApiException e) {
        // A failed load only shows the server message and leaves the layout untouched.
        activity.showToast(e.message);
    }
}
