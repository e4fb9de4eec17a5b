/*
 * Renders the fields of one slave record grouped into form blocks. It reads the record from
 * SlaveCache by the id in the fragment arguments, fills in form titles and caches the fields under
 * the slave id. It writes a detail carrying this record's id to an MMKV store. It then builds one
 * InfoBlockView per block and adds each field's view to the block that lists it. One
 * DataCenterSource and one DetailCacheListener, built on the same cache key as that store, are
 * shared by every field provider.
 */
package com.altano.coreflow.info;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseFragment;
import com.altano.appresource.util.ParcelHelper;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.databinding.SlaveInfoBinding;
import com.altano.coreflow.datacenter.DataCenterSource;
import com.altano.coreflow.datacenter.FieldDataCenter;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailCacheListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.listener.DetailListener;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.info.view.InfoBlockView;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlaveInfoFragment extends BaseFragment implements DetailListener {
    public SlaveInfoBinding binding;
    public SlaveItem slaveItem;
    /**
     * Serves as value, refresh, change and node listener for every field provider, and maps each
     * field to its provider.
     */
    public FieldDataCenter dataCenter;
    public AppDetailListener detailListener;
    public FormInfo formInfo;
    /**
     * Replaced by the "block" argument in onCreateView, so it becomes null when that argument is
     * absent.
     */
    public List<InfoBlock> infoBlocks = new ArrayList<>();
    public String slaveId;
    public String slaveName;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        binding = SlaveInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final Bundle bundle = getArguments();
        //明细数据
        int slaveItemId = bundle.getInt("getSlaveItemId", 0);
        slaveItem = SlaveCache.getInstance().getSlaveItem(slaveItemId);

        slaveId = bundle.getString("slaveId");
        slaveName = bundle.getString("slaveName");

        DetailInfo rootDetail;
        infoBlocks = bundle.getParcelableArrayList("block");
        rootDetail = (DetailInfo) bundle.getParcelable("slaveDetail");

        if (null != slaveItem.fields) {
            InfoDataUtils.setFieldFormTitle(slaveItem.fields, infoBlocks);
        }

        // Registers this record's fields in the shared cache under the slave id before any view is
        // built.
        FlowCache.getInstance().putFieldList(slaveItem.fields, slaveId);
        dataCenter = new DataCenterSource();
        DetailInfo childDetail = (DetailInfo) ParcelHelper.copy(rootDetail);
        // Records this slave item's id under the detail's slave id. The result is stored in MMKV
        // under a key built from "slave" and that id, the same key the DetailCacheListener
        // receives.
        childDetail.putRecordId(rootDetail.getSlaveId(), slaveItem.id);

        String cacheId = CacheUtil.buildFormDataKey("slave",
                childDetail.getSlaveId());
        detailListener = new DetailCacheListener(cacheId);
        MMKV kv = MMKV.mmkvWithID(cacheId);
        kv.encode("detail", childDetail);

        formInfo = new FormInfo();
        // Status 2 reaches every provider through this one shared FormInfo.
        formInfo.setStatus(2);

        final BaseActivity activity = getBaseActivity();
        final SlaveItem item = slaveItem;
        final LinearLayout parent = binding.contentLayout;

        try {

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // No blocks or no fields ends setup early and leaves the content layout empty.
            if (infoBlocks == null || infoBlocks.size() == 0) {
                return;
            }

            if (item.fields == null || item.fields.size() == 0) {
                return;
            }

            for (Field field : item.fields) {

                // Each field's schema is replaced by the cached one keyed schemaId_slaveId, and
                // the field is tagged with this table's id and title.
                String id = field.getSchema().getId() + "_" + slaveId;
                field.setSchema(FlowCache.getInstance().getSchema(id));
                field.table_id = slaveId;
                field.table_title = slaveName;
            }
            //字段分布所对应的表单区块，后面将根据ID添加到统一的表单区块
            Map<String, InfoBlockView> blockMap = new HashMap<>();

            //创建区块，并添加到最外层容器
            List<Field> fieldList = InfoDataUtils.sortByFormIndex(item.fields);
            for (InfoBlock block : infoBlocks) {

                InfoBlockView blockView = new InfoBlockView(activity);
                blockView.bindBlock(block);
                blockView.setShowLine(false);
                List<InfoBlockField> blockFields = block.getBlockFields();
                // Blocks that list fields show their top and are indexed by each listed field id;
                // if two blocks list the same id, the later block wins.
                if (null != blockFields && blockFields.size() > 0) {

                    blockView.setBlockTopEnabled(true);
                    for (InfoBlockField field : blockFields) {
                        blockMap.put(field.getField(), blockView);
                    }
                } else {
                    // Blocks without fields hide their top and refresh visibility at once, since
                    // they get no content and are not in blockMap.
                    blockView.setBlockTopEnabled(false);
                    blockView.refreshVisibility();
                }

                parent.addView(blockView, params);
            }

            //加载明细需要展示的内容
            for (Field field : fieldList) {

                AbstractFieldProvider fieldProvider =
                        FlowNodeViewUtil.createWorkProvider(field);

                // Fields whose cached schema was missing, or whose type is "system", get no
                // provider registered and no view.
                if (null == field.getSchema() || field.getSchema()
                        .getType().trim().equals("system")) {
                    continue;
                }
                fieldProvider.valueListener = dataCenter;
                fieldProvider.refreshListener = dataCenter;
                fieldProvider.changeListener = dataCenter;
                fieldProvider.nodeListener = dataCenter;
                fieldProvider.detailListener = detailListener;
                fieldProvider.formInfo = formInfo;
                fieldProvider.editable = true;
                dataCenter.fieldProviders.put(field, fieldProvider);

                View view = fieldProvider.bindField(activity, field);

                // A field listed in no block is bound but never added to the layout.
                if (blockMap.containsKey(field.getSchema().getId())) {
                    //存在当前字段所属区块
                    InfoBlockView block = blockMap.get(field.getSchema().getId());
                    //设置Field所属的区块
                    fieldProvider.blockListener = block;
                    //添加Field到区块下
                    block.addContentView(view);
                }
            }

            // Only blocks that list fields are refreshed here, after all their content has been
            // added.
            for (InfoBlockView block : blockMap.values()) {
                block.refreshVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the binding so the destroyed view hierarchy is not held after onDestroyView.
        binding = null;
    }
}
