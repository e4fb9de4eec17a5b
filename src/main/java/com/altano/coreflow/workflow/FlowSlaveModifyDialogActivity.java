/*
 * Edits one sub-table row as a bottom sheet. onCreate reads the intent extras and the SlaveCache
 * maps, and finishes at once if any input is missing. It then stores the detail in MMKV under
 * formDataKey, draws the row's values and header buttons, and loads the row's fields through a
 * request chain: SlaveMatchFunction, then SlaveModifyRequestFunc, then SlaveModifyConfirmMapper,
 * then SlaveFieldsLoadCallback. The object those helpers receive is this activity, and they share
 * its public fields. Saving runs three checks in order: local field verification, then the server
 * field check, then the identifier check. It ends in SlaveModifyCheckCallback, and editNext is
 * carried through DialogProgressOwner. onDestroy drops the FormDataCache entry for formDataKey.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ParcelHelper;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.databinding.ActivitySlaveModifyBinding;
import com.altano.coreflow.databinding.IncludeBottomBinding;
import com.altano.coreflow.databinding.IncludeHeadBinding;
import com.altano.coreflow.datacenter.FieldDataCenter;
import com.altano.coreflow.datacenter.SlaveDataCenter;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailCacheListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.util.IdentifierCheckUtil;
import com.altano.coreflow.view.HeightLimitListener;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.coreflow.workflow.model.FlowSlave;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.model.slave.SlaveItemField;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Edits one row of a workflow node's sub-table in a sheet at the bottom of the screen: the row's
 * shown values (with delete when allowed), its fields, and save / save-and-edit-next. The row is
 * handed over through SlaveCache ("getSlaveItemId"); the result tells the row list whether the row
 * was deleted ("delete") or which row to edit next ("needNextEdit", "nextEditPosition").
 */
public class FlowSlaveModifyDialogActivity extends BaseActivity implements View.OnClickListener, FlowParamsProvider,
        ProgressDialogCallBack, FieldListProvider, FormColorKey, EntIdProvider, FormDataCacheKey {

    public MainAppInfo appInfo;
    /**
     * This defaults to the activity itself, whose getEntId answers from appInfo.
     */
    public EntIdProvider entIdProvider = this;
    public Node node;
    public Slave slave;
    public SlaveItem slaveItem;
    /**
     * This is the sub-table id. It must be non-empty, or onCreate finishes. It also keys
     * formDataKey and the SlaveDataCenter.
     */
    public String slaveId;
    /** The sub-table with its fields, as the server describes it for this node. */
    public FlowSlave matchedSlave;
    public Map<String, String> extraParams = new HashMap<>();
    /**
     * These are the row's shown values, rendered in the bottom container. Their warn flags are
     * cleared on create.
     */
    public List<SlaveItemField> slaveItemValues;
    /**
     * When this is false, an empty string is passed instead of the delete icon.
     */
    public boolean deleteBtnVisible;
    /**
     * This is the key into FormCache. A missing FormCacheBean for it makes onCreate finish.
     */
    public String formCacheKey;
    /**
     * This key depends only on slaveId. It names the MMKV store the detail is written to, is the
     * key of the DetailCacheListener, and is returned by getFormDataCacheKey.
     */
    public String formDataKey;
    /**
     * This is the child app id of the sub-table, taken from slave.childAppId.
     */
    public String slaveAppId;
    public FormCacheBean formCacheBean;
    public FormInfo formInfo;
    /**
     * A SlaveDataCenter built over node and slaveItem, with entId and slaveId set on it after
     * construction.
     */
    public FieldDataCenter dataCenter;
    public AppDetailListener detailListener;
    public ActivitySlaveModifyBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent, and the binding is built by hand from views found
        // in the root. The bottom LinearLayout is passed to IncludeBottomBinding as both of its
        // arguments.
        View root = getLayoutInflater().inflate(LayoutRes.activitySlaveModify, null, false);
        LinearLayout bottom = root.findViewById(IdRes.bottom);
        binding = new ActivitySlaveModifyBinding((LinearLayout) root, root.findViewById(IdRes.body),
                IncludeHeadBinding.bind(root.findViewById(IdRes.head)), new IncludeBottomBinding(bottom, bottom));
        setContentView(root);
        // Full width, content height and bottom gravity make the window sit at the bottom of the
        // screen as a sheet.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        Intent intent = getIntent();
        formCacheKey = intent.getStringExtra("formCacheKey");
        appInfo = intent.getParcelableExtra("mainAppInfo");
        node = intent.getParcelableExtra("node");
        slaveId = intent.getStringExtra("slaveId");
        // The intent carries only an int key. A missing extra gives 0. The same key looks up both
        // the row and its sub-table in SlaveCache, whose maps may be null.
        int key = intent.getIntExtra("getSlaveItemId", 0);
        SlaveItem item = SlaveCache.getInstance().slaveItemMap == null ? null : SlaveCache.getInstance().slaveItemMap.get(key);
        slave = SlaveCache.getInstance().slaveMap == null ? null : SlaveCache.getInstance().slaveMap.get(key);
        slaveItemValues = intent.getParcelableArrayListExtra("slaveItemValueList");
        deleteBtnVisible = intent.getBooleanExtra("deleteBtnVisible", false);
        DetailInfo detail = intent.getParcelableExtra("slaveDetail");
        formCacheBean = FormCache.get().get(formCacheKey);
        // Any missing input finishes the activity before views or requests are set up. Later code
        // therefore relies on appInfo, node, slave, slaveItem, slaveItemValues and formCacheBean
        // being present. The overridden finish plays the dialog exit animation.
        if (!FormUtil.isMainInfoComplete(appInfo) || node == null || item == null || slave == null
                || TextUtils.isEmpty(slaveId) || slaveItemValues == null || formCacheBean == null
                || detail == null || TextUtils.isEmpty(detail.getSlaveId())) {
            finish();
            return;
        }
        // Warn flags are cleared so that marks from an earlier check do not show on the reopened
        // row.
        for (SlaveItemField value : slaveItemValues) {
            value.setWarn(false);
        }
        // The form edits, verifies and submits slaveItem, which is taken from
        // FormUtil.copySlaveItem of the cached row.
        slaveItem = FormUtil.copySlaveItem(item);
        slaveAppId = slave.childAppId;
        formDataKey = CacheUtil.buildFormDataKey("slave", slaveId);
        formInfo = new FormInfo();
        formInfo.setStatus(0);
        detailListener = new DetailCacheListener(formDataKey);
        // The detail goes under "detail" in the MMKV instance whose id is formDataKey, the same
        // key the DetailCacheListener was given.
        MMKV.mmkvWithID(formDataKey).encode("detail", (DetailInfo) ParcelHelper.copy(detail));
        initView();

        SlaveDataCenter center = new SlaveDataCenter(node, slaveItem);
        center.entId = appInfo.getEntId();
        center.slaveId = slaveId;
        dataCenter = center;
        // When the node is not the current one, an empty nodeId is sent to the request chain.
        String nodeId = node.is_current_node ? node.node_id : "";
        // This chain runs only after the guard and initView, so the helpers can read every field
        // set above.
        FlowRequestApi.fetchSlaveDetail(appInfo.getEntId(), node.workflow_id, node.instance_id, nodeId, slaveId)
                .map(new SlaveMatchFunction(this))
                .flatMap(new SlaveModifyRequestFunc(this, nodeId))
                .flatMap(new SlaveModifyConfirmMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SlaveFieldsLoadCallback(this));
    }

    public final void initView() {
        getBodyParent().setBackgroundColor(getResources().getColor(ColorRes.dialogBackground));
        // The sheet takes at most 80% of the screen height.
        getBodyParent().getViewTreeObserver().addOnGlobalLayoutListener(
                new HeightLimitListener(getBodyParent(), (int) (DensityUtil.getDisplayHeight(this) * 0.8)));
        String deleteIcon = deleteBtnVisible ? FontIconUtil.getInstance().getIcon("DELETEWORKFLOW") : "";
        // The shown values go into the bottom container, and deletion is handled by
        // SlaveDeleteClickListener.
        FlowNodeViewUtil.renderItemViews(binding.bottom.container, slaveItemValues, deleteIcon,
                new SlaveDeleteClickListener(this), null);
        binding.head.btnPrimary.setText(ResourceIdTableA.footerButtonText);
        // Both header buttons go to onClick. The primary button saves and opens the next row, and
        // the secondary button only saves.
        binding.head.btnPrimary.setOnClickListener(this);
        binding.head.btnSecondary.setOnClickListener(this);
    }

    /**
     * A field whose data source is a field of the record's own node ("tableId_fieldId") takes that
     * field's value, marked with where it comes from ("value#@table_field_record").
     */
    public final void bindProvider(Field field, AbstractFieldProvider provider) {
        String datasource = field.getSchema().getDatasource();
        // A datasource without "_" is not bound.
        if (TextUtils.isEmpty(datasource) || !datasource.contains("_")) {
            return;
        }
        String[] parts = datasource.split("_");
        // Nothing is bound unless the source splits into exactly two parts whose first part equals
        // matchedSlave.masterId, so nothing binds before matchedSlave is set.
        if (parts.length != 2 || matchedSlave == null || !parts[0].equals(matchedSlave.masterId)) {
            return;
        }
        // The cache key is the two parts reversed. A datasource "t1_f2" looks up field "f2_t1",
        // and its suffix is "#@t1_f2_" followed by the node's master record id.
        Field masterField = FlowCache.getInstance().getField(parts[1] + "_" + parts[0]);
        if (masterField == null) {
            return;
        }
        String suffix = "#@" + parts[0] + "_" + parts[1] + "_" + node.getMasterRecordId();
        String value = PrimaryKeyUtils.valueFilter(masterField.getValue().getValue());
        String result = "";
        try {
            MetaDataMode mode = TextUtils.isEmpty(field.getSchema().getMetadata()) ? null
                    : JSON.parseObject(field.getSchema().getMetadata(), MetaDataMode.class);
            // For radio, filterArr is applied to the value and then the suffix is appended.
            if (mode != null && "radio".equals(mode.getCallType())) {
                result = PrimaryKeyUtils.filterArr(value) + suffix;
            } else if (mode != null && "multiple".equals(mode.getCallType())) {
                List<String> values = new ArrayList<>();
                JSONArray array = JSON.parseArray(value);
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        values.add(array.getString(i) + suffix);
                    }
                }
                result = JSON.toJSONString(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same fallback also covers missing metadata, another call type, and an empty result.
        field.getValue().setValue(TextUtils.isEmpty(result) ? value + suffix : result);
        // The provider is marked as changed after the value is written.
        provider.valueChanged = true;
    }

    @Override
    public void onClick(View v) {
        // A second tap within the fast-click window is ignored, so submit does not start twice.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == IdRes.btnPrimary) {
            submit(true);
        } else if (v.getId() == IdRes.btnSecondary) {
            submit(false);
        }
    }

    /**
     * Checks the row (locally, then on the server), then its identifiers, then saves it; with
     * editNext the next row is opened afterwards.
     */
    public final void submit(boolean editNext) {
        // The local check runs on an IO scheduler. On failure, the chain switches to the main
        // thread so that SlaveModifyVerifyFailHandler can handle the failure, and its Boolean
        // result decides whether the chain continues.
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(ok -> {
                    Object[] verify = FlowNodeViewUtil.verifyFieldList(slaveItem.fields);
                    if (!(Boolean) verify[0]) {
                        return Observable.just((NodeVerifyFail) verify[1])
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(fail -> (Boolean) new SlaveModifyVerifyFailHandler(this).apply(fail));
                    }
                    return Observable.just(true);
                })
                .flatMap(ok -> ok && !CollectionUtil.isEmpty(slaveItem.fields)
                        ? FlowRequestApi.checkSlaveFields(appInfo.getEntId(), slaveItem.id, slaveItem.fields)
                        : Observable.just(ok))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        // A false result ends here with no message, and saving goes on only
                        // through the identifier check.
                        if (ok) {
                            IdentifierCheckUtil.checkIdentifier(FlowSlaveModifyDialogActivity.this, appInfo.getEntId(), slaveId,
                                    slaveItem.id, slaveItem.fields,
                                    new SlaveModifyCheckCallback(new DialogProgressOwner(FlowSlaveModifyDialogActivity.this, editNext)),
                                    FlowSlaveModifyDialogActivity.this);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        showToast(e.message);
                    }
                });
    }

    @Override
    public List<Field> getFields() {
        // A new list is returned every time, and null fields give an empty list.
        return slaveItem.fields == null ? new ArrayList<>() : new ArrayList<>(slaveItem.fields);
    }

    @Override
    public List<Field> getDisplayFields() {
        // The displayed fields are the same as all fields.
        return getFields();
    }

    @Override
    public Map<String, Object> getFlowParams() {
        // Default-value parameters are built from the workflow id, the instance id and the row's
        // fields.
        return MasterTableInfoUtil.getDefaultValueInfo(node.workflow_id, node.instance_id, slaveItem.fields);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // The headers describe the master record as a "workflow" type, using the instance id and
        // the workflow id.
        return MasterTableInfoUtil.masterInfo("workflow", node.instance_id, node.workflow_id);
    }

    @Override
    public String getUrl() {
        // The row id is what this provider reports as its URL.
        return slaveItem.id;
    }

    @Override
    public String getEntId() {
        return appInfo.getEntId();
    }

    @Override
    public String getFormColorKey() {
        return appInfo.getFormColorKey();
    }

    @Override
    public String getFormDataCacheKey() {
        return formDataKey;
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public void finish() {
        // The default close animation is skipped and dialogExit is played instead. This applies to
        // the early finish in onCreate as well.
        super.finishWithNoAnim();
        overridePendingTransition(0, AnimRes.dialogExit);
    }

    @Override
    public int activityBgResId() {
        // No activity background, no head view and no status-bar padding, so only the sheet's own
        // views are shown.
        return 0;
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public boolean isHideStatusHeight() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FormDataCache.get().remove(formDataKey);
    }
}
