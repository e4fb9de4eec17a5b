/*
 * Screen for adding one new detail ("slave") record to a workflow node's master record. onCreate
 * checks the intent extras, writes the slave detail into MMKV and starts a request chain that
 * loads the slave definition and hands the result to SlaveNewLoadCallback. Each field's view
 * component sits in fieldComponents, and the activity passes value, display, expression and
 * dependency events between them. Saving runs local checks, then remote checks, then saveSlave,
 * which posts the record and closes the screen with a continueAdd flag. Methods that read
 * flowSlave.list assume flowSlave has already been assigned.
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ParcelHelper;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.httplib.param.RequestParams;
import com.altano.base.httplib.rx.RxHttpManager;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ViewUtil;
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
import com.altano.coreflow.databinding.InfoSlaveNewBinding;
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
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.DataComputeResultFunction;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.SlaveSubmitResultFunction;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.FlowAgentRealHandlerCacheUtil;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.core.listener.FieldChangeListener;
import com.altano.coreflow.workflow.core.listener.FieldRefreshListener;
import com.altano.coreflow.workflow.core.listener.FieldValueListener;
import com.altano.coreflow.workflow.core.listener.NodeListener;
import com.altano.coreflow.workflow.core.listener.SlaveListener;
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.provider.FieldListener;
import com.altano.coreflow.workflow.core.provider.OrgUserSelectField;
import com.altano.coreflow.workflow.core.utils.JSONUtil;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.altano.coreflow.workflow.model.FlowSlave;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Implements the field, node, progress and provider interfaces so that field components and the
 * load and submit mappers, which all receive this activity, can call back into one shared state.
 */
public class FlowSlaveNewActivity extends BaseActivity implements View.OnClickListener, FieldListener, FieldValueListener, FieldRefreshListener,
        FieldChangeListener, SlaveListener, NodeListener, ProgressDialogCallBack, DetailListener, FlowParamsProvider, FieldListProvider,
        FormColorKey, EntIdProvider, FormDataCacheKey {
    /**
     * One view component per displayed field. Every relay method below walks these keys, so the
     * order in which components are notified is the HashMap's unspecified order.
     */
    public Map<Field, AbstractFieldProvider> fieldComponents = new HashMap<>();

    public FlowSlave flowSlave;
    public String formCacheKey;
    public MainAppInfo mainAppInfo;
    public FormCacheBean formCacheBean;
    public String slaveName;
    public String slaveId;
    public Node node;
    /**
     * Built from "slave" and slaveId in onCreate. It is the key dropped from FormDataCache in
     * onDestroy and returned by getFormDataCacheKey.
     */
    public String formDataKey;
    public FormInfo formInfo;
    public AppDetailListener detailListener;
    public InfoSlaveNewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = InfoSlaveNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        boolean paramValid = true;
        Intent intent = getIntent();
        formCacheKey = intent.getStringExtra("formCacheKey");
        mainAppInfo = intent.getParcelableExtra("mainAppInfo");

        slaveName = intent.getStringExtra("slaveName");
        slaveId = intent.getStringExtra("slaveId");
        node = intent.getParcelableExtra("node");
        DetailInfo slaveDetail = intent.getParcelableExtra("slaveDetail");

        // Any missing or empty item among the form cache key, the main app info, the slave id and
        // the node's workflow, instance, node, master record and version ids makes the extras
        // invalid.
        if (TextUtils.isEmpty(formCacheKey)
                || !FormUtil.isMainInfoComplete(mainAppInfo)
                || TextUtils.isEmpty(slaveId)
                || node == null
                || TextUtils.isEmpty(node.workflow_id)
                || TextUtils.isEmpty(node.instance_id)
                || TextUtils.isEmpty(node.node_id)
                || TextUtils.isEmpty(node.getMasterRecordId())
                || TextUtils.isEmpty(node.version_id)
        ) {
            paramValid = false;
        } else if (slaveDetail == null || TextUtils.isEmpty(slaveDetail.getAppType())
                || TextUtils.isEmpty(slaveDetail.getAppId())
                || TextUtils.isEmpty(slaveDetail.getInstanceId())
                || "-1".equals(slaveDetail.getInstanceId())
                || TextUtils.isEmpty(slaveDetail.getEntId())
                || TextUtils.isEmpty(slaveDetail.getSlaveId())
        ) {
            paramValid = false;
        }

        if (!paramValid) {
            finish();
        } else {
            formDataKey = CacheUtil.buildFormDataKey("slave", slaveId);
            formInfo = new FormInfo();
            formInfo.setStatus(1);

            // The parcelled detail is written under key "detail" into the MMKV instance whose id
            // the DetailCacheListener reports. That listener is built from the same formDataKey
            // and becomes detailListener.
            DetailInfo detail = (DetailInfo) ParcelHelper.copy(slaveDetail);
            DetailCacheListener cacheListener = new DetailCacheListener(formDataKey);
            detailListener = cacheListener;
            MMKV mmkv = MMKV.mmkvWithID(cacheListener.getMmkvId());
            mmkv.encode("detail", detail);
        }

        if (paramValid) {
            formCacheBean = FormCache.get().get(formCacheKey);

            initHeadRightView();

            // Each stage receives this activity. The two map stages transform the slave info
            // synchronously, and the two flatMap stages may chain further observables. The
            // main-thread switch comes before the callback so that it can touch views.
            FlowRequestApi.getSlaveInfo(mainAppInfo.getEntId(), node.workflow_id, node.instance_id, node.node_id, slaveId)
                    .map(new FindSlaveMapper(this))
                    .map(new SlaveFieldsMapper(this))
                    .flatMap(new FlowSlaveNewFunction(this))
                    .flatMap(new SlaveNewMapper(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SlaveNewLoadCallback(this, this));
        }

    }

    @Override
    public String getFormDataCacheKey() {
        return formDataKey;
    }

    @Override
    public String getFormColorKey() {
        return mainAppInfo.getFormColorKey();
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // Headers are derived from the node's instance and workflow ids under the "workflow" type.
        return MasterTableInfoUtil.masterInfo("workflow", node.instance_id, node.workflow_id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this screen's form data cache entry, keyed the same way it was built in onCreate.
        FormDataCache.get().remove(formDataKey);
    }

    /**
     * The header's right text view calls Back(). Both bottom buttons route to onClick, where their
     * ids are told apart.
     */
    public final void initHeadRightView() {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(LayoutRes.headRightView, null);
        textView.setText(ResourceIdTableA.headRightText);
        textView.setOnClickListener(this::onHeadRightClick);
        setHeadRightView(textView);
        getTitleView().setText(slaveName);
        ViewUtil.showOrHideDivider(binding.divider, true);
        binding.saveBtn.setOnClickListener(this);
        binding.continueAddBtn.setOnClickListener(this);
    }

    private void onHeadRightClick(View view) {
        Back();
    }

    @Override
    public void onClick(View v) {
        // A fast repeat tap is ignored before the submission starts, so a double tap does not
        // start two chains.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes.saveBtn) {
            submitSlave(false);
        } else if (id == IdRes.continueAddBtn) {
            submitSlave(true);
        }
        // Both buttons are disabled after any dispatch and stay disabled while submission runs.
        // Only the failure and not-verified paths in submitSlave and saveSlave enable them again.
        findViewById(IdRes.saveBtn).setEnabled(false);
        findViewById(IdRes.continueAddBtn).setEnabled(false);
    }

    /**
     * Three checks are chained, each passing on a boolean flag. A stage that receives false skips
     * its own request and passes the false on, so one failed check skips every later request and
     * ends in onSuccess(false).
     */
    public final void submitSlave(final boolean contSave) {
        Observable.just(Boolean.TRUE)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler()) // 1) 校验输入
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // verifyFieldList returns a pair: a Boolean at index 0 and, when that is
                        // false, a NodeVerifyFail at index 1. The fail value is mapped on the main
                        // thread, and the next stage casts the mapper's output to boolean.
                        final Object[] result = FlowNodeViewUtil.verifyFieldList(flowSlave.list);
                        if (!((Boolean) result[0])) {
                            return Observable.just(((NodeVerifyFail) result[1]))
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new SlaveNewVerifyMapper(this));
                        }
                        return Observable.just(Boolean.TRUE);
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        if ((boolean) o) {
                            List<Field> formulaFields = flowSlave.list;
                            if (!CollectionUtil.isEmpty(formulaFields)) {
                                // Server-side field verification for an unsaved record, using "-1"
                                // in the record-id position. ConstantTrueMapper supplies the flag
                                // that the next stage receives. With an empty field list the flag
                                // passes through unchanged.
                                return FlowRequestApi.verifySlaveFields(mainAppInfo.getEntId(), "-1", formulaFields)
                                        .map(new ConstantTrueMapper(this));
                            }
                        }
                        return Observable.just(o);
                    }
                }) // 3) 编号字段刷新
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        if ((boolean) o && !CollectionUtil.isEmpty(flowSlave.list)) {
                            // Only identifier-type fields are checked. If the filter finds none,
                            // no request is made and the flag passes through as true.
                            Map<String, String> map = FieldFilterUtil.filterIdentifierFieldMap(flowSlave.list);
                            if (!map.isEmpty()) {
                                return FlowRequestApi.checkIdentifierFields(mainAppInfo.getEntId(), slaveId, "-1", map)
                                        .map(new IdentifierFilterFunction(FlowSlaveNewActivity.this, contSave));
                            }
                        }
                        return Observable.just(o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    // Request or mapping errors land here: the progress is hidden, both buttons
                    // are enabled again and the server message is shown.
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        hideProgress();
                        FlowSlaveNewActivity.this.findViewById(IdRes.saveBtn).setEnabled(true);
                        FlowSlaveNewActivity.this.findViewById(IdRes.continueAddBtn).setEnabled(true);
                        showToast(e.message);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        boolean result = (boolean) o;
                        hideProgress();
                        // Only a true flag moves on to saveSlave. A false flag means a check
                        // already reported its problem, so here the buttons are simply enabled
                        // again.
                        if (result) {
                            saveSlave(contSave);
                        } else {
                            findViewById(IdRes.saveBtn).setEnabled(true);
                            findViewById(IdRes.continueAddBtn).setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Packs the slave's field list and identity into a SlaveItem, serialises it as the "data"
     * parameter beside the slave, workflow, instance and node ids, and submits it for the entity.
     */
    public void saveSlave(final boolean contSave) {
        showProgress(false);
        SlaveItem s = new SlaveItem();
        s.fields = flowSlave.list;
        s.slaveId = flowSlave.slaveId;
        s.slaveName = flowSlave.slaveName;
        s.slaveKeyColumn = flowSlave.slaveKeyColumn;
        String entId = mainAppInfo.getEntId();
        String workflowId = node.workflow_id;
        String instanceId = node.instance_id;
        String nodeId = node.node_id;
        String slaveId = this.slaveId;

        AyResponseCallback callback = new AyResponseCallback(this) {

            @Override
            public void onFail(ApiException e) {
                hideProgress();
                findViewById(IdRes.saveBtn).setEnabled(true);
                findViewById(IdRes.continueAddBtn).setEnabled(true);
                // Error code 1006 opens the prohibited-submit dialog with the server message.
                // Every other failure shows a toast.
                if (e.code == 1006) {
                    FormDialogUtil.showProhibitedSubmit(FlowSlaveNewActivity.this, e.message);
                } else {
                    showToast(e.message);
                }
            }

            @Override
            public void onSuccess(Object result) {
                hideProgress();
                Intent intent = new Intent();
                // The caller receives RESULT_OK with continueAdd, which is true when the
                // continue-add button started the save and false for the save button.
                intent.putExtra("continueAdd", contSave);
                FlowSlaveNewActivity.this.setResult(RESULT_OK, intent);
                FlowSlaveNewActivity.this.finish();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("data", JSONUtil.toJSONString(s));
        params.put("slave_id", slaveId);
        params.put("workflowId", workflowId);
        params.put("instanceId", instanceId);
        params.put("nodeId", nodeId);
        String real_handler = FlowAgentRealHandlerCacheUtil.getReal_handler();
        // real_handler is sent only when FlowAgentRealHandlerCacheUtil holds a non-empty value.
        if (!TextUtils.isEmpty(real_handler)) {
            params.put("real_handler", real_handler);
        }

        Rx.req(RetrofitManager.create(WorkflowApi.class)
                .submitSlave(entId, params), new SlaveSubmitResultFunction())
                .subscribe(callback);
    }

    @Override
    public void applyJsonData(JSONObject formData) {
        // Every component reads its own value out of the same JSON object.
        for (Field field : fieldComponents.keySet()) {
            fieldComponents.get(field).applyJsonValue(formData);
        }
    }

    @Override
    public String getEntId() {
        return mainAppInfo.getEntId();
    }

    @Override
    public void onNextStepRelation(Field addField, Field hierarchyField) {
    }

    @Override
    public void onRuleFieldChanged(Field removeField, Field hierarchyField) {
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public void notifyValueChanged(Field hierarchyField) {
        String hierarchyFieldId = hierarchyField.getSchema().getId();
        for (Field field : fieldComponents.keySet()) {
            if (!field.getSchema().getId().equals(hierarchyFieldId)) {
                fieldComponents.get(field).onRuleFieldChanged(hierarchyField);
            }
        }
    }

    @Override
    public void notifyDisplayChanged(Field hierarchyField, boolean isLabelFieldHidden) {
        String hierarchyFieldId = hierarchyField.getSchema().getId();
        for (Field field : fieldComponents.keySet()) {
            // Only label-type components, other than the source field, are told to show or hide.
            if (!field.getSchema().getId().equals(hierarchyFieldId) && "label".equals(field.getSchema().getType())) {
                fieldComponents.get(field).notifyDisplayChanged(hierarchyField, isLabelFieldHidden);
            }
        }
    }

    @Override
    public void calculateExpression(final Field field) {
        final String lastValue = field.getValue().getValue();
        String entId = mainAppInfo.getEntId();
        String instanceId = node.instance_id;
        String slaveId = this.slaveId;
        final List<Field> allField = flowSlave.list;

        AyResponseCallback callback = new AyResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Map<String, String> result = (Map) response;
                // 这时可能value已经改动
                if (TextUtils.equals(lastValue, field.getValue().getValue())) {
                    List<String> expression_fields = JsonUtil.jsonToList(field.getSchema().getExpression_fields());
                    String belongs = field.getSchema().getBelongs();

                    for (Field targetField : fieldComponents.keySet()) {
                        String field_id = targetField.getSchema().getId();
                        // A target is updated only when it belongs to the same group as the
                        // source, is listed in the source's expression_fields, and has an entry in
                        // the result map.
                        if (targetField.getSchema().getBelongs().equals(belongs) && expression_fields.contains(field_id) && result
                                .containsKey(field_id)) {
                            AbstractFieldProvider component = fieldComponents.get(targetField);
                            if (component != null) {
                                component.onValueChanged(field, field_id, result.get(field_id));
                            }
                        }
                    }
                }
            }
        };

        List<Field> needField = new ArrayList<>();
        // 找子表公式依赖关系
        if (!CollectionUtil.isEmpty(allField)) {
            // Keyed by field id, so a field that has a formula and is also a default-map target is
            // counted once.
            Map<String, Field> dependField = new HashMap<>(); // 公式字段依赖什么字段
            Map<String, Field> allFieldMap = new HashMap<>();
            for (Field tempField : allField) {
                allFieldMap.put(tempField.getSchema().getId(), tempField);
            }

            // 得到每个字段的依赖关系
            for (Field tempField : allField) {
                String field_id = tempField.getSchema().getId();
                String expression_fields = tempField.getSchema().getExpression_fields();
                // A field counts as a formula field when expression_fields is neither empty nor
                // the literal "[]".
                if (!TextUtils.isEmpty(expression_fields) && !expression_fields.equals("[]")) {
                    dependField.put(field_id, tempField);
                }

                // 这个字段对其他字段有默认赋值关系
                List<String> defaultMapFields = tempField.getSchema().getDefaultMapFields();
                if (!CollectionUtil.isEmpty(defaultMapFields)) {
                    for (String fieldId : defaultMapFields) {
                        Field mappedField = allFieldMap.get(fieldId);
                        if (mappedField != null) {
                            dependField.put(fieldId, mappedField);
                        }
                    }
                }
            }

            needField.addAll(dependField.values());
        }

        List<FlowCustomClass.NextNodeTemp> nextNodeTemps = new ArrayList<>();
        // needField only decides whether values are sent at all. When it is non-empty, every
        // non-system field's id and filtered value goes into the map. For example, with plain
        // field A and B whose expression_fields is ["A"], both A and B are sent. With no formula
        // or default-map fields, the list stays empty and "[]" is posted.
        if (!CollectionUtil.isEmpty(needField)) {
            for (Field tempField : allField) {
                if ("system".equals(tempField.getSchema().getType())) {
                    continue;
                }
                FlowCustomClass.NextNodeTemp nextNodeTemp = new FlowCustomClass.NextNodeTemp();
                nextNodeTemp.name = tempField.getSchema().getId();
                nextNodeTemp.value = PrimaryKeyUtils.valueFilter(FieldUtil.getFieldValue(tempField));

                nextNodeTemps.add(nextNodeTemp);
            }
        }

        // For example, entId 42 and slaveId s1 give base +
        // "space-42/api2/datacenter/data_compute/s1/-1".
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + entId;
        url += "/api2/datacenter/data_compute/";
        url += slaveId + "/";
        url += "-1";

        RequestParams params = new RequestParams();
        params.add("map", JSON.toJSONString(nextNodeTemps));

        Rx.req(RxHttpManager.post(url, params), new DataComputeResultFunction())
                .subscribe(callback);
    }

    @Override
    public void resetControlFields(final Field hierarchyField, final List<String> dependentFieldIds) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Field field : fieldComponents.keySet()) {
                    if (field.table_id.equals(hierarchyField.table_id)) {
                        for (String id : dependentFieldIds) {
                            if (field.getSchema().getId().equals(id)) {
                                AbstractFieldProvider component = fieldComponents.get(field);
                                component.onRelatedFieldChanged(hierarchyField);
                            }
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onDependentValueChanged(Field sourceField, String oldValue, String newValue) {
        for (Field field : fieldComponents.keySet()) {
            // 选人员可以联动
            if (fieldComponents.get(field) instanceof OrgUserSelectField) {
                if (field.getSchema().getId().equals(sourceField.getSchema().getId())) {
                    continue;
                }
                fieldComponents.get(field).applyAppointmentValue(sourceField, oldValue, newValue);
            }
        }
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
    public boolean isEditable() {
        return true;
    }

    @Override
    public List<Field> getDisplayFields() {
        List<Field> ret = new ArrayList<>();
        if (flowSlave.list != null) {
            ret.addAll(flowSlave.list);
        }
        return ret;
    }

    @Override
    public List<Field> getFields() {
        List<Field> ret = new ArrayList<>();
        if (flowSlave.list != null) {
            ret.addAll(flowSlave.list);
        }
        return ret;
    }

    /**
     * Prefills a field from a master-form field. The datasource must split on "_" into exactly two
     * parts, the first equal to flowSlave.masterId. The source is then looked up in FlowCache
     * under the two parts reversed.
     */
    public final void bindDataSourceField(Field field, AbstractFieldProvider component) {
        String dataSource = field.getSchema().getDatasource();
        if (!TextUtils.isEmpty(dataSource) && dataSource.contains("_")) {
            String[] arr = dataSource.split("_");
            if (arr != null && arr.length == 2 && arr[0].equals(flowSlave.masterId)) {
                Field srcField = FlowCache.getInstance().getField(arr[1] + "_" + arr[0]);
                if (srcField != null) {
                    // The stored value gets the suffix "#@" + datasource + "_" + master record id.
                    // For example, datasource "m1_f9", record r7 and radio value v give
                    // "v#@m1_f9_r7".
                    String value = PrimaryKeyUtils.valueFilter(srcField.getValue().getValue());
                    String mValue = "";
                    try {
                        if (!TextUtils.isEmpty(field.getSchema().getMetadata())) {
                            MetaDataMode metaDataMode = JSON.parseObject(field.getSchema().getMetadata(), MetaDataMode.class);
                            if ("radio".equals(metaDataMode.getCallType())) {
                                value = PrimaryKeyUtils.filterArr(value);
                                mValue = value + "#@" + arr[0] + "_" + arr[1] + "_"
                                        + node.getMasterRecordId();
                            } else if ("multiple".equals(metaDataMode.getCallType())) {
                                List<String> values = new ArrayList<>();
                                JSONArray jsonArray = JSON.parseArray(value);
                                if (jsonArray != null && !jsonArray.isEmpty()) {
                                    int size = jsonArray.size();
                                    for (int i = 0; i < size; i++) {
                                        values.add(jsonArray.getString(i) + "#@" + arr[0] + "_" + arr[1] + "_"
                                                + node.getMasterRecordId());
                                    }
                                }
                                mValue = JSON.toJSONString(values);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The plain suffixed form is used when there is no metadata, when the call
                    // type is neither radio nor multiple, or when parsing threw.
                    if (TextUtils.isEmpty(mValue)) {
                        mValue = value + "#@" + arr[0] + "_" + arr[1] + "_"
                                + node.getMasterRecordId();
                    }
                    field.getValue().setValue(mValue);
                    // Flags the component as changed after the value is written into the field.
                    component.valueChanged = true;
                }
            }
        }
    }

    @Override
    public Map<String, Object> getFlowParams() {
        return MasterTableInfoUtil.getDefaultValueInfo(node.workflow_id, node.instance_id, flowSlave.list);
    }
}
