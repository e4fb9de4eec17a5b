/*
 * Runs a dialog-styled activity, pinned to the bottom of the screen, for editing or deleting one
 * item of a slave table that belongs to a workflow node. onCreate binds the layout by hand and
 * reads the node, main app info and detail info from the intent, plus the slave and slave item
 * from SlaveCache. It finishes early when any required value is missing; otherwise it stores the
 * detail under a per-slave cache key, renders the item rows and loads field data through an Rx
 * chain. submitSlave validates fields on the device, then checks them with the server, then runs
 * an identifier check before saving, while deleteSlaveItem sends a delete request for the current
 * item id. The activity passes itself to the callbacks and functions it creates, and answers their
 * field, parameter, header and cache-key queries from its own state.
 */
package com.altano.coreflow.info;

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
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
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
import com.altano.coreflow.info.listener.DetailListener;
import com.altano.coreflow.info.model.InfoBlock;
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

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * The implemented interfaces are all answered from mainAppInfo, node, slaveItem and formDataKey,
 * so those calls are valid only after onCreate has passed its checks; until then these fields stay
 * null.
 */
public class InfoSlaveModifyDialogActivity extends BaseActivity implements
        View.OnClickListener,
        DetailListener,
        FlowParamsProvider,
        ProgressDialogCallBack,
        FieldListProvider,
        FormColorKey,
        EntIdProvider,
        FormDataCacheKey {

    public MainAppInfo mainAppInfo;
    public Node node;
    public Slave slave;
    /**
     * Row values received through the intent; they are rendered by initView, and onCreate clears
     * their warning flags.
     */
    public List<SlaveItemField> slaveItemValues;
    /**
     * Holds the result of FormUtil.copySlaveItem on the cached item; its fields are what
     * submitSlave validates, checks and saves, and what getFields returns.
     */
    public SlaveItem slaveItem;
    public FieldDataCenter dataCenter;
    /**
     * Built from "slave" and the slave id; it names the MMKV store that holds the detail copy, and
     * onDestroy removes it from FormDataCache.
     */
    public String formDataKey;
    public FormInfo formInfo;
    public AppDetailListener detailListener;

    public List<InfoBlock> infoBlocks = new ArrayList<>();
    /**
     * Read from the intent with a default of false; it decides whether initView gives the rows a
     * delete icon.
     */
    public boolean deleteBtnVisible;

    public ActivitySlaveModifyBinding binding;

    /**
     * 当字段的数据源指向当前节点的子表字段时，用该字段的值（附带节点与实例信息）填充当前字段
     *
     * @param field    待填充的字段
     * @param provider 字段的提供者，填充后标记为已修改
     */
    public final void fillLinkedValue(Field field, AbstractFieldProvider provider) {
        // The datasource is expected in the form "nodeId_fieldId" with exactly one underscore:
        // "n1_f2" splits into two parts and is used, while "a_b_c" gives three parts and is
        // ignored; split also drops trailing empty parts, so "n1_" gives one part and is ignored.
        String datasource = field.getSchema().getDatasource();
        if (!TextUtils.isEmpty(datasource) && datasource.contains("_")) {
            String[] arr = datasource.split("_");
            if (arr != null && arr.length == 2) {
                // 获取关联字段
                if (node.node_id.equals(arr[0])) {
                    // The cache key puts the field id first and the node id second, so the
                    // datasource "n1_f2" looks up "f2_n1".
                    Field linkedField = FlowCache.getInstance()
                            .getField(arr[1] + "_" + arr[0]);
                    if (linkedField != null) {
                        String v = linkedField.getValue().getValue();
                        v = PrimaryKeyUtils.valueFilter(v);
                        // Stays empty unless a known call type sets it, which sends control to the
                        // fallback below.
                        String value = "";
                        try {
                            if (!TextUtils.isEmpty(field.getSchema().getMetadata())) {
                                MetaDataMode metaDataMode = JSON.parseObject(field.getSchema().getMetadata(),
                                        MetaDataMode.class);
                                if ("radio".equals(metaDataMode.getCallType())) {
                                    v = PrimaryKeyUtils.filterArr(v);
                                    // The radio form adds the suffix "#@" plus node id, field id
                                    // and instance id; with node n1, field f2 and instance i9 this
                                    // gives "<value>#@n1_f2_i9".
                                    value = v + "#@" + arr[0] + "_" + arr[1] + "_" + node.instance_id;
                                } else if ("multiple".equals(metaDataMode.getCallType())) {
                                    List<String> values = new ArrayList<>();
                                    // For the multiple form, each array element gets the same
                                    // suffix, so ["a","b"] becomes ["a#@n1_f2_i9","b#@n1_f2_i9"];
                                    // a null or empty array still yields "[]", which is not empty,
                                    // so the fallback is skipped.
                                    JSONArray jsonArray = JSON.parseArray(v);
                                    if (jsonArray != null && !jsonArray.isEmpty()) {
                                        int size = jsonArray.size();
                                        for (int i = 0; i < size; i++) {
                                            values.add(jsonArray.getString(i) + "#@"
                                                    + arr[0] + "_" + arr[1] + "_" + node.instance_id);
                                        }
                                    }
                                    value = JSON.toJSONString(values);
                                }
                            }
                        } catch (Exception e) {
                            // If the metadata or value fails to parse, value keeps whatever it
                            // held before the failure, and the fallback below fills it when it is
                            // still empty.
                            e.printStackTrace();
                        }
                        // Covers fields without metadata, call types other than radio and
                        // multiple, and parse failures: the whole filtered value gets one suffix.
                        if (TextUtils.isEmpty(value)) {
                            value = v + "#@" + arr[0] + "_" + arr[1] + "_" + node.instance_id;
                        }
                        field.getValue().setValue(value);
                        // Marks the provider so the new value counts as an edit.
                        provider.valueChanged = true;
                    }
                }
            }
        }
    }

    /**
     * Dismisses the confirm dialog before the request and sends a one-element list holding only
     * the current item id; the callback receives this activity twice, once as the activity and
     * once as its ProgressDialogCallBack.
     */
    public final void deleteSlaveItem(AlertDialog dialog, View view) {
        dialog.dismiss();

        List<String> datas = new ArrayList<>();
        datas.add(slaveItem.id);

        FlowRequestApi.deleteSlaveItems(
                mainAppInfo.getEntId(),
                node.workflow_id,
                slave.slaveId,
                datas,
                new SlaveDeleteCallback(this, this));
    }

    public final void initView() {
        getBodyParent().setBackgroundColor(getResources().getColor(ColorRes.dialogBackground));
        // Caps the body height at 80% of the display height; on a 2000 px display the limit is
        // 1600 px.
        getBodyParent().getViewTreeObserver().addOnGlobalLayoutListener(
                new HeightLimitListener(getBodyParent(), (int) (DensityUtil.getDisplayHeight(InfoSlaveModifyDialogActivity.this) * 0.8)));

        LinearLayout llComponents = binding.bottom.container;

        // Despite its name, deleteBtnColor holds the delete icon glyph when the button is visible
        // and an empty string otherwise; tapping a row's delete action opens showDeleteConfirm.
        String deleteBtnColor = deleteBtnVisible
                ? FontIconUtil.getInstance().getIcon("DELETEWORKFLOW") : "";
        FlowNodeViewUtil.renderItemViews(llComponents,
                slaveItemValues,
                deleteBtnColor,
                view -> showDeleteConfirm(view),
                null);

        //设置footer view
        binding.head.btnPrimary.setText(ResourceIdTableA.footerButtonText);
        // Both footer buttons go to onClick, which calls submitSlave(true) for the primary button
        // and submitSlave(false) for the secondary one.
        binding.head.btnPrimary.setOnClickListener(this);
        binding.head.btnSecondary.setOnClickListener(this);
    }

    @Override
    public List<Field> getFields() {
        List<Field> result = new ArrayList<>();
        if (slaveItem.fields != null) {
            result.addAll(slaveItem.fields);
        }
        return result;
    }

    @Override
    public List<Field> getDisplayFields() {
        // Same contents as getFields: every field of the item is treated as displayed.
        List<Field> result = new ArrayList<>();
        if (slaveItem.fields != null) {
            result.addAll(slaveItem.fields);
        }
        return result;
    }

    @Override
    public Map<String, Object> getFlowParams() {
        // Default values are worked out from the node's workflow and instance ids together with
        // the item's current fields.
        return MasterTableInfoUtil.getDefaultValueInfo(node.workflow_id, node.instance_id,
                slaveItem.fields);
    }

    @Override
    public void finish() {
        // Finishes without the default transition and then plays the dialog exit animation; the
        // early exits in onCreate go through here too.
        super.finishWithNoAnim();
        overridePendingTransition(0, AnimRes.dialogExit);
    }

    @Override
    public int activityBgResId() {
        return 0;
    }

    @Override
    public boolean isEditable() {
        return true;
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
    public String getEntId() {
        return mainAppInfo.getEntId();
    }

    @Override
    public String getFormColorKey() {
        return mainAppInfo.getFormColorKey();
    }

    @Override
    public String getFormDataCacheKey() {
        return formDataKey;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // Request headers use the "information" type with the node's instance and workflow ids,
        // the same type string as the load request in onCreate.
        return MasterTableInfoUtil.masterInfo("information", node.instance_id,
                node.workflow_id);
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public String getUrl() {
        // Returns the slave item id, which the callers of this provider use in place of a URL.
        return slaveItem.id;
    }

    @Override
    public void onClick(View v) {
        // Ignores a second tap in quick succession so that one click cannot start two submissions.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes.btnPrimary) {
            submitSlave(true);
        } else if (id == IdRes.btnSecondary) {
            submitSlave(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up in order body, head, bottom; i always holds the id of the view being
        // looked up, so the exception at the end names the first one that is missing.
        View root = getLayoutInflater().inflate(LayoutRes.activitySlaveModify, null, false);
        int i = IdRes.body;
        LinearLayout body = root.findViewById(i);
        if (body != null) {
            i = IdRes.head;
            View head = root.findViewById(i);
            if (head != null) {
                IncludeHeadBinding headBinding = IncludeHeadBinding.bind(head);
                i = IdRes.bottom;
                View bottom = root.findViewById(i);
                if (bottom != null) {
                    LinearLayout bottomLayout = (LinearLayout) bottom;
                    IncludeBottomBinding bottomBinding = new IncludeBottomBinding(bottomLayout, bottomLayout);
                    ActivitySlaveModifyBinding activitySlaveModifyBinding = new ActivitySlaveModifyBinding(
                            (LinearLayout) root, body, headBinding, bottomBinding);
                    binding = activitySlaveModifyBinding;
                    setContentView(root);
                    // Full width with content height and bottom gravity, which makes the window
                    // show as a bottom sheet.
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    getWindow().setGravity(Gravity.BOTTOM);
                    Intent intent = getIntent();
                    mainAppInfo = intent.getParcelableExtra("mainAppInfo");
                    node = intent.getParcelableExtra("node");
                    // One int key selects both the item and its slave in SlaveCache; when the
                    // extra is absent the key is 0.
                    int key = intent.getIntExtra("getSlaveItemId", 0);
                    SlaveItem item = SlaveCache.getInstance().getSlaveItem(key);
                    this.slave = SlaveCache.getInstance().getSlave(key);

                    slaveItemValues = intent.getParcelableArrayListExtra("slaveItemValueList");
                    deleteBtnVisible = intent.getBooleanExtra("deleteBtnVisible", false);
                    DetailInfo outDetail = intent.getParcelableExtra("slaveDetail");
                    // finish() does not end onCreate, so result records that a check has failed
                    // and keeps every later step from running.
                    boolean result = true;
                    if (!FormUtil.isMainInfoComplete(this.mainAppInfo)) {
                        result = false;
                        finish();
                    }
                    // The node needs non-empty workflow, instance and node ids, and the cached
                    // item must exist.
                    if (result && (node == null || TextUtils.isEmpty(node.workflow_id)
                            || TextUtils.isEmpty(node.instance_id)
                            || TextUtils.isEmpty(node.node_id)
                            || item == null)) {
                        result = false;
                        finish();
                    }
                    if (result && this.slaveItemValues == null) {
                        result = false;
                        finish();
                    }
                    // The detail needs app type, app id, entity id and slave id, and an instance
                    // id that is neither empty nor "-1".
                    if (result && (outDetail == null || TextUtils.isEmpty(outDetail.getAppType())
                            || TextUtils.isEmpty(outDetail.getAppId())
                            || TextUtils.isEmpty(outDetail.getInstanceId())
                            || "-1".equals(outDetail.getInstanceId())
                            || TextUtils.isEmpty(outDetail.getEntId())
                            || TextUtils.isEmpty(outDetail.getSlaveId()))) {
                        result =false;
                        finish();
                    }
                    String recordId = null;
                    // Because && short-circuits, this lookup runs only when result is still true,
                    // which guarantees outDetail is non-null here; the record id found for the
                    // slave id must be non-empty and not "-1".
                    if (result && (TextUtils.isEmpty((recordId = outDetail.getRecordId(outDetail.getSlaveId())))
                            || "-1".equals(recordId))) {
                        result =false;
                        finish();
                    }

                    if (result) {
                        if (!this.slaveItemValues.isEmpty()) {
                            for (SlaveItemField slaveItemValue : this.slaveItemValues) {
                                // Clears warning marks left over from an earlier validation so
                                // that rows open without warnings.
                                slaveItemValue.setWarn(false);
                            }
                        }

                        this.slaveItem = FormUtil.copySlaveItem(item);
                        this.formDataKey = CacheUtil.buildFormDataKey("slave", this.slave.slaveId);

                        this.formInfo = new FormInfo();
                        formInfo.setStatus(0);
                        // The copy of the detail is stored under "detail" in the MMKV instance
                        // named by formDataKey, the same key given to DetailCacheListener.
                        DetailInfo outDetailCopy = (DetailInfo) ParcelHelper.copy(outDetail);
                        detailListener = new DetailCacheListener(this.formDataKey);
                        MMKV.mmkvWithID(this.formDataKey)
                                .encode("detail", outDetailCopy);
                    }
                    if (result) {
                        initView();
                        // Registers the item's fields under the slave id before the data center
                        // and the load chain that use them are created.
                        FlowCache.getInstance().putFieldList(slaveItem.fields, slave.slaveId);
                        SlaveDataCenter slaveDataCenter = new SlaveDataCenter(node, slaveItem);
                        slaveDataCenter.entId = mainAppInfo.getEntId();
                        slaveDataCenter.slaveId = slave.slaveId;
                        dataCenter = slaveDataCenter;
                        // Fetches the slave's field data as a string, runs it through
                        // ModifyLoadFunction and then FieldTitleSetFunction, and hands the result
                        // to SlaveModifyLoadCallback on the main thread.
                        FlowNodeViewUtil.fetchStringResult(mainAppInfo.getEntId(),
                                "information", node.workflow_id, "0", slave.slaveId)
                                .map(new ModifyLoadFunction(this))
                                .map(new FieldTitleSetFunction(this))
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new SlaveModifyLoadCallback(this));
                    }
                    // Returns once all three views are found, whether or not the checks passed, so
                    // only a missing view reaches the throw.
                    return;
                }
            }
        }
        // i is the id whose lookup returned null.
        String resName = root.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FormDataCache.get().remove(formDataKey);
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }


    private void showDeleteConfirm(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        // The positive slot carries the cancel label and only dismisses the dialog; the negative
        // slot carries the confirm label and runs deleteSlaveItem.
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setTipTextGravity(Gravity.CENTER);
        alertDialog.setMessage(ResourceIdTableA.deleteConfirmMessage);
        alertDialog.setPositiveButton(getString(ResourceIdTableA.cancel),
                v1 -> alertDialog.dismiss());
        alertDialog.setNegativeButton(getString(ResourceIdTableA.confirm),
                v12 -> deleteSlaveItem(alertDialog, v12));
    }

    public final void submitSlave(boolean temp) {
        // temp is true for the primary button and false for the secondary one; it reaches only
        // SlaveModifyDialogSubmitCallback at the end of the chain.
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        //1. 先做客户端输入验证，保存时才做提示
                        Object[] verifyResult = FlowNodeViewUtil.verifyFieldList(slaveItem.fields);
                        if (!(Boolean) verifyResult[0]) {
                            NodeVerifyFail nodeVerifyFail = (NodeVerifyFail) verifyResult[1];
                            // A local failure moves to the main thread and is mapped by
                            // ModifyVerifyFailFunction; the next stage casts that result to
                            // Boolean.
                            return Observable.just(nodeVerifyFail)
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .map(new ModifyVerifyFailFunction(this));
                        } else {
                            return Observable.just(true);
                        }
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // The server check runs only when local validation passed and the item has
                        // fields; an empty field list passes true on without a request.
                        Boolean aBoolean = (Boolean) o;
                        List<Field> fieldArrayList = slaveItem.fields;
                        if (aBoolean && !CollectionUtil.isEmpty(fieldArrayList)) {
                            return FlowRequestApi
                                    .checkSlaveFields(mainAppInfo.getEntId(),
                                            slaveItem.id, fieldArrayList)
                                    .map(new InfoSlaveModifyDialogTrueFunction(this));
                        }
                        return Observable.just(aBoolean);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Only a true result goes on to the identifier check, which saves through
                        // the submit callback built with temp and reports failures through
                        // SlaveModifyErrorCallback.
                        if ((Boolean) o) {
                            IdentifierCheckUtil.checkIdentifier(
                                    InfoSlaveModifyDialogActivity.this,
                                    mainAppInfo.getEntId(),
                                    slave.slaveId,
                                    slaveItem.id, slaveItem.fields,
                                    new SlaveModifyDialogSaveCallback(new SlaveModifyDialogSubmitCallback(InfoSlaveModifyDialogActivity.this, temp)),
                                    new SlaveModifyErrorCallback(InfoSlaveModifyDialogActivity.this));
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // Shows the exception message to the user after the base class has handled
                        // the failure.
                        showToast(e.message);
                    }
                });
    }
}
