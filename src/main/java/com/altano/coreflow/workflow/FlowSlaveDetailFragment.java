/*
 * Shows one sub-table record's fields without allowing edits. onCreateView reads the form, record
 * and sub-table identifiers from the arguments and saves the detail info to an MMKV store keyed by
 * the sub-table id. It then prepares the field list from the cached record and the form schema,
 * and builds one view per field. Every provider shares one DataCenterSource for its value,
 * refresh, change and node callbacks, along with one detail listener and one FormInfo, and each
 * provider is forced read-only.
 */
package com.altano.coreflow.workflow;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseFragment;
import com.altano.appresource.util.ParcelHelper;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ViewUtil;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.databinding.SlaveDetailBinding;
import com.altano.coreflow.datacenter.DataCenterSource;
import com.altano.coreflow.datacenter.FieldDataCenter;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailCacheListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.listener.DetailListener;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class FlowSlaveDetailFragment extends BaseFragment implements DetailListener {
    /**
     * Set to null in onDestroyView so the fragment holds no reference to the view tree after that
     * view is gone.
     */
    public SlaveDetailBinding binding;

    /**
     * Shared by every field view added to contentLayout: full width, with height fitted to
     * content.
     */
    public LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    public SlaveItem slaveItem;

    public String slaveId;

    public String slaveName;

    public String formCacheKey;

    public FieldDataCenter dataCenter;

    public List<Field> fields;

    public AppDetailListener detailListener;

    @Override
    public boolean isEditable() {
        // Always false; forceReadOnly is likewise set on every provider in initComponent.
        return false;
    }

    public FormCacheBean formCache;

    public List<InfoBlock> infoBlocks = new ArrayList<>();
    public FormInfo formInfo;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        binding = SlaveDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle argumments = getArguments();
        formCacheKey = argumments.getString("formCacheKey");
        argumments.getString("nodeId");
        // The record is taken from SlaveCache by this id (default 0), not from the arguments
        // themselves.
        int slaveItemId = argumments.getInt("getSlaveItemId", 0);

        slaveItem = SlaveCache.getInstance().getSlaveItem(slaveItemId);
        slaveId = argumments.getString("slaveId");
        slaveName = argumments.getString("slaveName");
        infoBlocks = argumments.getParcelableArrayList("block");

        DetailInfo detailInfo = argumments.getParcelable("slaveDetail");
        DetailInfo detailInfoCopy = (DetailInfo) ParcelHelper.copy(detailInfo);
        // The object returned by ParcelHelper.copy gets this item's id as its record id under the
        // sub-table id, and that object is what is encoded below.
        detailInfoCopy.putRecordId(detailInfo.getSlaveId(), slaveItem.id);

        // The same key is handed to DetailCacheListener and used as the MMKV store id that
        // receives the detail under "detail".
        String mmkvKey = CacheUtil.buildFormDataKey("slave", detailInfoCopy.getSlaveId());
        detailListener = new DetailCacheListener(mmkvKey);
        MMKV.mmkvWithID(mmkvKey).encode("detail", detailInfoCopy);

        // An entry must exist for formCacheKey, since its schema and attach config are read below.
        formCache = FormCache.get().get(formCacheKey);

        // A new list is used, so the filtering and sorting below never replace slaveItem.fields;
        // the Field objects inside are shared and are changed in place.
        List<Field> baseFields = new ArrayList<>();
        if (!CollectionUtil.isEmpty(slaveItem.fields)) {
            baseFields.addAll(slaveItem.fields);
        }

        for (Field field : baseFields) {
            // Each field takes the form's schema for its own schema id within this sub-table, and
            // is tagged with the sub-table id and name.
            field.setSchema(formCache.getSchema(slaveId, field.getSchema().getId()));
            field.table_id = slaveId;
            field.table_title = slaveName;
        }

        // The list is filtered and then sorted by form index; block titles and the attach config
        // are applied to that result, which becomes fields.
        baseFields = FieldFilterUtil.filterSystemField(baseFields);
        baseFields = InfoDataUtils.sortByFormIndex(baseFields);

        InfoDataUtils.setFieldFormTitle(baseFields, infoBlocks);
        FormUtil.setFieldAttachConfig(formCache.getAttachConfig(), baseFields);
        fields = baseFields;

        // The prepared list is also cached in FlowCache under the sub-table id.
        FlowCache.getInstance().putFieldList(baseFields, slaveId);

        // This single instance backs every provider created in initComponent and keeps each of
        // them in its fieldProviders map, keyed by field.
        this.dataCenter = new DataCenterSource();

        formInfo = new FormInfo();
        // Status 2 is given to every provider through formInfo.
        formInfo.setStatus(2);

        ViewUtil.showOrHideDivider(binding.contentLayout, false);

        // This must run last, because initComponent wires dataCenter, detailListener and formInfo
        // into each provider, and all three must already be set.
        initComponent(getBaseActivity(), fields, binding.contentLayout);
    }

    private void initComponent(BaseActivity context, List<Field> fields, LinearLayout viewGroup) {
        try {
            // 渲染表单
            if (!CollectionUtil.isEmpty(fields)) {
                for (Field field : fields) {
                    // Each field has its own try block, so a field whose provider fails to build
                    // or bind is skipped with a stack trace and the rest still render.
                    try {
                    AbstractFieldProvider provider = FlowNodeViewUtil
                            .createWorkProvider(field);

                    // 设置接口
                    provider.valueListener = dataCenter;
                    provider.refreshListener = dataCenter;
                    provider.changeListener = dataCenter;
                    provider.nodeListener = dataCenter;
                    provider.detailListener = detailListener;
                    provider.formInfo = formInfo;
                    provider.forceReadOnly = true;

                    // 添加缓存
                    dataCenter.fieldProviders.put(field, provider);

                    View fieldView = provider.bindField(context, field);

                    // A null view adds nothing to the layout.
                    if (fieldView != null) {
                        viewGroup.addView(fieldView, layoutParams);
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
