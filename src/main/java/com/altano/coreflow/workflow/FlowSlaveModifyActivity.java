/*
 * Loads one slave row of a workflow form for editing and sends the edited row back to the server.
 * onCreate reads intent extras and a node/slave-item pair from TempCache, checks them, copies
 * them, stores the detail in MMKV under formDataKey, and then fetches the slave detail through a
 * chain of mappers. submit runs an RxJava chain: required-field check, field submission, the
 * identifier check in IdentifierFilterSubmit, then requestModify. Each stage passes a Boolean, and
 * a false value skips every later request. On success finishWithResult puts the edited slaveItem
 * into TempCache and returns RESULT_OK; onDestroy drops the FormDataCache entry for formDataKey.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ParcelHelper;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ViewUtil;
import com.altano.coreflow.R;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.databinding.FlowSlaveModifyBinding;
import com.altano.coreflow.datacenter.FieldDataCenter;
import com.altano.coreflow.datacenter.SlaveDataCenter;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailCacheListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.listener.DetailListener;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.coreflow.workflow.model.FlowSlave;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Implements the provider interfaces so field views and helpers can read the enterprise id, color
 * key, data cache key, flow params and field lists from this activity.
 */
public class FlowSlaveModifyActivity extends BaseActivity implements View.OnClickListener, ProgressDialogCallBack, DetailListener, FlowParamsProvider, FieldListProvider, FormColorKey, EntIdProvider, FormDataCacheKey {


    /**
     * The fields are public because the mappers and functions in this package, such as
     * IdentifierFilterSubmit, read slaveItem, mainAppInfo and slaveId directly.
     */
    public FlowSlaveModifyBinding binding;
    /**
     * Its masterId decides whether fillMasterRelation links a field to a master-table field.
     */
    public FlowSlave slave;
    /**
     * Copy of the row handed over through TempCache; its fields are validated and submitted, and
     * the object itself is handed back through TempCache on finish.
     */
    public SlaveItem slaveItem;
    public MainAppInfo mainAppInfo;
    public static final int DEFAULT_CODE = 0;
    public Node node;
    public String slaveId;
    public FieldDataCenter fieldDataCenter;
    public String formCacheKey;
    public FormInfo formInfo;
    /**
     * Built from "slave" and slaveId; it names the MMKV storage holding the detail and the
     * DetailCacheListener, and is the FormDataCache key removed in onDestroy.
     */
    public String formDataKey;
    public FormCacheBean formCacheBean;
    /**
     * Read from the intent in onCreate; it chooses the toast text and is echoed back in the result
     * when submit continues.
     */
    public boolean modifyNext = false;
    public AppDetailListener detailListener;


    /**
     * isContinue from submit arrives as modifyNext, so only the continue button adds the
     * "modifyNext" extra to the result; both branches pick the toast text from the activity's own
     * modifyNext flag.
     */
    public static void finishWithResult(FlowSlaveModifyActivity activity, boolean modifyNext) {
        // Set before finishing so the caller can read the edited row from TempCache.
        TempCache.obj = activity.slaveItem;
        if (modifyNext) {
            if (activity.modifyNext) {
                activity.showToast(activity.getString(R.string.modify_success_but_has_next_step));
            } else {
                activity.showToast(R.string.modify_success);
            }
            Intent data = new Intent();
            data.putExtra("modifyNext", activity.modifyNext);
            activity.setResult(RESULT_OK, data);
            activity.finish();
        } else {
            activity.showToast(activity.getString(activity.modifyNext ? R.string.modify_success_but_has_next_step : R.string.modify_success));
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }

    public final void fillMasterRelation(Field field, AbstractFieldProvider provider) {
        String datasource = field.getSchema().getDatasource();
        if (datasource != null && !TextUtils.isEmpty(datasource) && datasource.contains("_")) {
            String[] split = datasource.split("_");
            // A datasource with more than one underscore, such as "A_b_c", splits into three parts
            // and is ignored.
            if (split == null || split.length != 2) return;
            String flowName = split[0];
            String fieldName = split[1];
            if (flowName.equals(slave.masterId)) {
                // The cache key puts the field name first, "b_A", the reverse of the datasource
                // order.
                Field masterField = FlowCache.getInstance().getField(fieldName + "_" + flowName);
                if (masterField != null) {
                    String value = masterField.getValue().getValue();
                    value = PrimaryKeyUtils.valueFilter(value);
                    String newValue = "";
                    try {
                        if (!TextUtils.isEmpty(field.getSchema().getMetadata())) {
                            MetaDataMode metaDataMode = JSON.parseObject(field.getSchema().getMetadata(), MetaDataMode.class);
                            if ("radio".equals(metaDataMode.getCallType())) {
                                value = PrimaryKeyUtils.filterArr(value);
                                newValue = value + "#@" + flowName + "_" + fieldName + "_" + node.getMasterRecordId();
                            } else if ("multiple".equals(metaDataMode.getCallType())) {
                                List<String> list = new ArrayList<>();
                                // For a multiple-choice field, each element of the master JSON
                                // array gets its own suffix, and the list is stored as a JSON
                                // array string.
                                JSONArray array = JSON.parseArray(value);
                                if (array != null && !array.isEmpty()) {
                                    int size = array.size();
                                    for (int i = 0; i < size; i++) {
                                        list.add(array.getString(i) + "#@" + flowName + "_" + fieldName + "_" + node.getMasterRecordId());
                                    }
                                }
                                // A null or empty array still yields "[]", which is not empty, so
                                // the plain suffix below is not applied.
                                newValue = JSON.toJSONString(list);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when the metadata is empty, the call type is neither radio nor
                    // multiple, or parsing threw.
                    if (TextUtils.isEmpty(newValue)) {
                        value = value + "#@" + flowName + "_" + fieldName + "_" + node.getMasterRecordId();
                    } else {
                        value = newValue;
                    }
                    field.getValue().setValue(value);
                    // Marks the provider so the new value is treated as a change.
                    provider.valueChanged = true;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is built by hand: the three views below are looked up in turn, and the first
        // one missing ends in the exception at the bottom.
        View root = getLayoutInflater().inflate(R.layout.flow_slave_modify, null, false);
        // id is reassigned before each lookup so the thrown message names the view that was not
        // found.
        int id = R.id.bottom_tips_image;
        LinearLayout bottomTipsImage = root.findViewById(id);
        if (bottomTipsImage != null) {
            id = R.id.modify_submit;
            Button modifySubmit = root.findViewById(id);
            if (modifySubmit != null) {
                id = R.id.modify_submit_next;
                Button modifySubmitNext = root.findViewById(id);
                if (modifySubmitNext != null) {
                    binding = new FlowSlaveModifyBinding((LinearLayout) root, bottomTipsImage, modifySubmit, modifySubmitNext);
                    setContentView(root);
                    Intent intent = getIntent();
                    this.formCacheKey = intent.getStringExtra("formCacheKey");
                    this.mainAppInfo = intent.getParcelableExtra("mainAppInfo");
                    this.slaveId = intent.getStringExtra("slaveId");
                    this.modifyNext = intent.getBooleanExtra("modifyNext", false);
                    DetailInfo detailInfo = intent.getParcelableExtra("slaveDetail");
                    // The caller hands over the node and the slave item through TempCache; the
                    // editor works on its own copy of the node, as the row sheet does.
                    Object[] objects = (Object[]) TempCache.obj;
                    // TempCache.obj must be an Object[] holding the Node at index 0 and the
                    // SlaveItem at index 1, or these casts throw.
                    node = FormUtil.copyNode((Node) objects[0]);
                    SlaveItem item = (SlaveItem) objects[1];
                    // Stays false if any check fails; finish() is then called and no request is
                    // made.
                    boolean launchAllow = false;
                    // The form cache key, complete main app info and slaveId are required, and
                    // then the detail must carry app type, app id, a real instance id (not "-1"),
                    // enterprise id and slave id.
                    if (!TextUtils.isEmpty(formCacheKey) && FormUtil.isMainInfoComplete(mainAppInfo)
                            && !TextUtils.isEmpty(slaveId)) {
                        if (detailInfo != null && !TextUtils.isEmpty(detailInfo.getAppType()) &&
                                !TextUtils.isEmpty(detailInfo.getAppId()) &&
                                !TextUtils.isEmpty(detailInfo.getInstanceId()) && !"-1".equals(detailInfo.getInstanceId()) &&
                                !TextUtils.isEmpty(detailInfo.getEntId()) && !TextUtils.isEmpty(detailInfo.getSlaveId())) {
                            // The row's record id must exist and must not be "-1", otherwise there
                            // is no saved row to modify.
                            String dataId = detailInfo.getRecordId(detailInfo.getSlaveId());
                            if (TextUtils.isEmpty(dataId) || "-1".equals(dataId)) {
                                finish();
                            } else {
                                slaveItem = FormUtil.copySlaveItem(item);
                                formInfo = new FormInfo();
                                formInfo.setStatus(0);
                                this.formDataKey = CacheUtil.buildFormDataKey("slave", this.slaveId);
                                this.formCacheBean = FormCache.get().get(formCacheKey);
                                // The detail is copied through a parcel before being stored in
                                // MMKV storage named formDataKey under the key "detail".
                                DetailInfo detail = (DetailInfo) ParcelHelper.copy(detailInfo);
                                this.detailListener = new DetailCacheListener(formDataKey);
                                MMKV detailStorage = MMKV.mmkvWithID(formDataKey);
                                detailStorage.encode("detail", detail);
                                launchAllow = true;
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    if (launchAllow) {
                        // The data center works on the same copied node and slaveItem that submit
                        // later sends.
                        SlaveDataCenter dataCenter = new SlaveDataCenter(node, slaveItem);
                        dataCenter.entId = mainAppInfo.getEntId();
                        dataCenter.slaveId = slaveId;
                        fieldDataCenter = dataCenter;
                        initHeadRightView();
                        // The node id is sent only when the node is the current node; otherwise an
                        // empty string is passed.
                        String nodeId = node.is_current_node ? node.node_id : "";
                        // Fetched detail goes through SlaveFindMapper, SlaveModifyRequestMapper
                        // (with the same nodeId) and SlaveModifyResultMapper, and the result
                        // reaches SlaveModifyFieldsCallback on the main thread.
                        FlowRequestApi.fetchSlaveDetail(mainAppInfo.getEntId(), node.workflow_id, node.instance_id, nodeId, slaveId)
                                .map(new SlaveFindMapper(this)).flatMap(new SlaveModifyRequestMapper(this, nodeId))
                                .flatMap(new SlaveModifyResultMapper(this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new SlaveModifyFieldsCallback(this, this));
                    }
                    // Returns once the views are bound, even when a check failed and finish() was
                    // called.
                    return;
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Click handler for the header view set up in initHeadRightView.
     */
    private void goBack(View view) {
        Back();
    }

    /**
     * Called only after the launch checks pass; both bottom buttons route their clicks to onClick.
     */
    public final void initHeadRightView() {
        TextView headRightView = (TextView) LayoutInflater.from(this).inflate(R.layout.flow_head_export_layout, null);
        headRightView.setText(R.string.submit);
        headRightView.setOnClickListener(this::goBack);
        this.setHeadRightView(headRightView);
        ViewUtil.showOrHideDivider(binding.bottomTipsImage, true);
        binding.modifySubmit.setOnClickListener(FlowSlaveModifyActivity.this);
        binding.modifySubmitNext.setOnClickListener(FlowSlaveModifyActivity.this);
    }

    @Override
    public List<Field> getFields() {
        // Returns a new list, so callers can change it without touching slaveItem.fields; they
        // still share the Field objects. A null field list gives an empty list.
        List<Field> list = new ArrayList<>();

        if (slaveItem.fields != null) {
            list.addAll(slaveItem.fields);
        }

        return list;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public List<Field> getDisplayFields() {
        List<Field> displayList = new ArrayList<>();
        List<Field> fields = slaveItem.fields;
        if (fields != null) {
            displayList.addAll(fields);
        }
        return displayList;
    }

    @Override
    public Map<String, Object> getFlowParams() {
        // Default-value parameters come from the node's workflow and instance ids plus the current
        // row fields.
        return MasterTableInfoUtil.getDefaultValueInfo(this.node.workflow_id,
                this.node.instance_id,
                slaveItem.fields);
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
        // Request headers name the "workflow" type with the node's instance and workflow ids.
        return MasterTableInfoUtil.masterInfo("workflow", node.instance_id, node.workflow_id);
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public String getUrl() {
        return slaveItem.id;
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    /**
     * Final stage of submit: sends the whole slaveItem with the node's ids and slaveId;
     * SlaveModifyTrueFunction maps the response for onSuccess.
     */
    public static Observable requestModify(FlowSlaveModifyActivity activity) {
        return FlowRequestApi.modifySlave(activity.mainAppInfo.getEntId(), activity.slaveItem,
                activity.node.workflow_id, activity.node.instance_id, activity.node.node_id, activity.slaveId)
                .map(new SlaveModifyTrueFunction(activity));
    }

    @Override
    public void onClick(View v) {
        // Ignores a quick second tap so one touch cannot start two submissions.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.modify_submit_next) {
            submit(true);
        } else if (id == R.id.modify_submit) {
            submit(false);
        }
    }

    /**
     * isContinue is true only for the modify_submit_next button, and it is passed to both
     * IdentifierFilterSubmit and finishWithResult.
     */
    public final void submit(boolean isContinue) {
        Observable.just(Boolean.TRUE)
                .observeOn(Rx.createIOScheduler())
                //校验必填字段
                .subscribeOn(Rx.createIOScheduler())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // verifyFieldList returns the validity flag at index 0 and, when invalid,
                        // a NodeVerifyFail at index 1.
                        Object[] fieldsResult = FlowNodeViewUtil.verifyFieldList(slaveItem.fields);
                        boolean vFieldsValid = (boolean) fieldsResult[0];
                        if (!vFieldsValid) {
                            // The failure is handled on the main thread by
                            // NodeVerifyFailCheckFunction, and its result continues on the IO
                            // scheduler.
                            return Observable
                                    .just((NodeVerifyFail) fieldsResult[1])
                                    //切换到io调用服务
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .map(new NodeVerifyFailCheckFunction(this))
                                    //切换到io调用服务
                                    .observeOn(Rx.createIOScheduler());
                        } else {
                            return Observable
                                    .just(Boolean.TRUE);
                        }
                    }
                })
                //提交数据
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        Boolean aBoolean = (Boolean) o;
                        // Fields are submitted only when validation passed and the row has fields;
                        // otherwise the Boolean passes on unchanged.
                        if (aBoolean) {
                            List<Field> fields = slaveItem.fields;
                            if (!CollectionUtil.isEmpty(fields)) {
                                return FlowRequestApi.submitFields(mainAppInfo.getEntId(), slaveItem.id, fields)
                                        .map(new TrueResultMapper(null));
                            }
                        }
                        return Observable.just(aBoolean);
                    }
                })
                .flatMap(new IdentifierFilterSubmit(this, isContinue))
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        Boolean aBoolean = (Boolean) o;
                        // Only true reaches the modify request; false flows to onSuccess as false.
                        if (aBoolean) {
                            return requestModify(FlowSlaveModifyActivity.this);
                        } else {
                            return Observable.just(aBoolean);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Boolean>(this) {
                    @Override
                    public void onFail(ApiException e) {
                        // Code 1006 shows the prohibited-submit dialog with the server message;
                        // other errors show the message as a toast.
                        boolean isProhibitedSubmit = e.code == 1006;
                        if (isProhibitedSubmit) {
                            FormDialogUtil.showProhibitedSubmit(FlowSlaveModifyActivity.this, e.message);
                        } else {
                            FlowSlaveModifyActivity.this.showToast(e.message);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean modifySuccess) {
                        // A false result leaves the activity open with no message.
                        if (modifySuccess) {
                            finishWithResult(FlowSlaveModifyActivity.this, isContinue);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Removes this row's cached form data; the key comes from slaveId, so each slave row has
        // its own entry.
        super.onDestroy();
        FormDataCache.get().remove(formDataKey);
    }

}
