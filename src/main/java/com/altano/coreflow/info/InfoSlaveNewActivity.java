/*
 * Screen for adding one record to a slave table of a workflow node. onCreate checks the main app
 * info, node, slave and slave detail from the intent and finishes at the first incomplete one.
 * Otherwise it stores the detail in an MMKV store tied to the form-data key and fetches the
 * slave's "information" layout through a chain of functions built on this activity. Saving runs
 * local verification, a server value check and an identifier check in that order, and saves only
 * when the chain ends with true. The field listener callbacks pass changes from one provider on to
 * the others in fieldViews.
 */
package com.altano.coreflow.info;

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
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.databinding.InfoSlaveNewBinding;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.detail.listener.impl.DetailCacheListener;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.listener.DetailListener;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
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
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class InfoSlaveNewActivity extends BaseActivity implements View.OnClickListener,
        FieldListener, FieldValueListener, FieldRefreshListener,
        FieldChangeListener, SlaveListener, NodeListener, DetailListener, FlowParamsProvider, FieldListProvider,
        FormColorKey, EntIdProvider, FormDataCacheKey {
    public MainAppInfo mainAppInfo;
    /**
     * Verification, both server checks, the save request and getFields all read this list, and
     * onDestroy clears it.
     */
    public List<Field> fields = new ArrayList<>();


    public Node node;
    public Slave slave;

    public InfoSlaveNewBinding binding;

    /**
     * Links each field to the provider that shows it. The field-change callbacks below walk its
     * keys to reach the other providers.
     */
    public Map<Field, AbstractFieldProvider> fieldViews = new HashMap<>();

    /**
     * Built in onCreate from "slave" and the slave id. It names the DetailCacheListener's store
     * and is removed from FormDataCache in onDestroy.
     */
    public String formDataKey;

    public AppDetailListener detailListener;

    public List<InfoBlock> infoBlocks;
    public List<InfoBlockField> blockFields = new ArrayList<>();
    public final static int DEFAULT_INDEX = 0;
    public int pageIndex = DEFAULT_INDEX;

    public FormInfo formInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = InfoSlaveNewBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        Intent intent = getIntent();

        mainAppInfo = intent.getParcelableExtra("mainAppInfo");
        node = intent.getParcelableExtra("node");
        slave = intent.getParcelableExtra("slave");
        DetailInfo slaveDetail = intent.getParcelableExtra("slaveDetail");
        // Each check below calls finish() and clears goFlag. Once one check fails, the later
        // checks and the load are skipped. finish() does not end onCreate by itself.
        boolean goFlag = true;
        boolean isLoadMain = FormUtil.isMainInfoComplete(mainAppInfo);
        if(!isLoadMain) {
            goFlag = false;
            finish();
        }
        if (goFlag && (node == null || TextUtils.isEmpty(node.workflow_id) || TextUtils.isEmpty(node.instance_id) ||
                TextUtils.isEmpty(node.node_id))) {
            goFlag = false;
            finish();
        }

        if (goFlag && (slave == null || TextUtils.isEmpty(slave.slaveId))) {
            goFlag = false;
            finish();
        }

        // The detail must carry an app type, app id, entity id and slave id. Its instance id must
        // be neither empty nor "-1", which is the value this screen itself sends as instance id in
        // its checks and expression requests.
        if (goFlag && (slaveDetail == null || TextUtils.isEmpty(slaveDetail.getAppType()) ||
                TextUtils.isEmpty(slaveDetail.getAppId()) || TextUtils.isEmpty(slaveDetail.getInstanceId()) ||
                "-1".equals(slaveDetail.getInstanceId()) ||
                TextUtils.isEmpty(slaveDetail.getEntId()) || TextUtils.isEmpty(slaveDetail.getSlaveId()))) {
            goFlag = false;
            finish();
        }

        if (goFlag) {
            formDataKey = CacheUtil.buildFormDataKey("slave", slave.slaveId);
            formInfo = new FormInfo();
            formInfo.setStatus(1);
            // The detail is written under "detail" into the MMKV store whose id comes from the
            // DetailCacheListener kept as detailListener, so both use the same formDataKey.
            DetailInfo copySlaveDetail = (DetailInfo) ParcelHelper.copy(slaveDetail);
            DetailCacheListener cacheListener = new DetailCacheListener(formDataKey);
            this.detailListener = cacheListener;
            MMKV defaultMMKV = MMKV.mmkvWithID(cacheListener.getMmkvId());
            defaultMMKV.encode("detail", copySlaveDetail);

            // Views are wired before the progress shows and the request starts, so the title and
            // buttons are set whatever the load returns.
            initViews();
            showProgress();
            // The fetched string passes through InfoSlaveBlockFunction, SlaveFieldsLoader and
            // NewSlaveLoadFunction, each built on this activity. Only SlaveNewLoadCallback runs on
            // the main thread.
            FlowNodeViewUtil.fetchStringResult(mainAppInfo.getEntId(), "information", node.workflow_id, "0", slave.slaveId)
                    .map(new InfoSlaveBlockFunction(this))
                    .flatMap(new SlaveFieldsLoader(this))
                    .map(new NewSlaveLoadFunction(this))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SlaveNewLoadCallback(this));

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this form's cached data and empties the field list when the screen is destroyed.
        FormDataCache formDataCache = FormDataCache.get();
        formDataCache.remove(formDataKey);
        fields.clear();
    }

    public final void initViews() {
        binding.saveButton.setOnClickListener(this);
        binding.saveAndAddButton.setOnClickListener(this);
        // The header's right text view is inflated with no parent and handed to setHeadRightView.
        // Tapping it calls Back().
        TextView headRightTV = (TextView) (LayoutInflater.from(this).inflate(LayoutRes.headRightTextView, null));
        headRightTV.setText(StringRes.headRightText);
        headRightTV.setOnClickListener(this::onHeadRightClick);
        setHeadRightView(headRightTV);

        getTitleView().setText(slave.slaveName);
    }

    private void onHeadRightClick(View v) {
        Back();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any submit starts.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == IdRes.saveButton) {
            submitForm(false);
        } else if (v.getId() == IdRes.saveAndAddButton) {
            submitForm(true);
        }
        // Both buttons are disabled once the submit starts. Only the failure paths in submitForm
        // and saveRecord enable them again, because a successful save finishes the screen.
        findViewById(IdRes.saveButton).setEnabled(false);
        findViewById(IdRes.saveAndAddButton).setEnabled(false);
    }

    public final void submitForm(boolean continueAdd) {
        showProgress(false);
        // The checks run off the main thread as a chain of Boolean steps. Once a step yields
        // false, each later step passes it through without a request.
        Observable.just(Boolean.TRUE)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(value -> {
                    // verifyFieldList returns a pair: index 0 holds the pass flag as a Boolean,
                    // and index 1 holds the NodeVerifyFail used when the check fails.
                    Object[] verifyResult = FlowNodeViewUtil.verifyFieldList(fields);
                    if ((Boolean) verifyResult[0]) {
                        return Observable.just(Boolean.TRUE);
                    }
                    // The failure is mapped by NodeVerifyFailHandler, and its result becomes the
                    // Boolean handed to the next step.
                    return Observable.just((NodeVerifyFail) verifyResult[1])
                            .subscribeOn(Rx.createIOScheduler())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .map(new NodeVerifyFailHandler(this));
                })
                .flatMap(value -> {
                    // The server value check runs only when verification passed and the list is
                    // non-empty. Whatever ConstantTrueMapper returns is what this step emits.
                    if (value && !CollectionUtil.isEmpty(fields)) {
                        return FlowRequestApi.checkFieldValues(mainAppInfo.getEntId(), "-1", fields)
                                .map(new ConstantTrueMapper(this));
                    }
                    return Observable.just(value);
                })
                .flatMap(value -> {
                    if (value && !CollectionUtil.isEmpty(fields)) {
                        // Only the fields picked out by filterIdentifierFieldMap are sent. When
                        // there are none, the value passes straight on without a request.
                        Map<String, String> identifierMap = FieldFilterUtil.filterIdentifierFieldMap(fields);
                        if (identifierMap.isEmpty()) {
                            return Observable.just(value);
                        }
                        // The request sends "-1" after the slave id. The result of
                        // IdentifierCheckMapper, which also gets continueAdd, becomes the final
                        // value.
                        return FlowRequestApi.checkIdentifierFields(mainAppInfo.getEntId(), slave.slaveId, "-1", identifierMap)
                                .map(new IdentifierCheckMapper(this, continueAdd));
                    }
                    return Observable.just(value);
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Boolean>() {
                    @Override
                    public void onFail(ApiException e) {
                        // Any error from the chain enables both buttons again and shows the
                        // error's message.
                        super.onFail(e);
                        hideProgress();
                        findViewById(IdRes.saveButton).setEnabled(true);
                        findViewById(IdRes.saveAndAddButton).setEnabled(true);
                        showToast(e.message);
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // true goes on to saveRecord while the progress stays visible. false only
                        // hides the progress and enables the buttons again.
                        if (result) {
                            saveRecord(continueAdd);
                        } else {
                            hideProgress();
                            findViewById(IdRes.saveButton).setEnabled(true);
                            findViewById(IdRes.saveAndAddButton).setEnabled(true);
                        }
                    }
                });
    }

    public void saveRecord(boolean continueAdd) {
        showProgress(false);

        FlowRequestApi.saveSlaveRecord(mainAppInfo.getEntId(), slave.slaveId, node.workflow_id,
                        node.instance_id, node.node_id, fields, "")
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String[]>() {
                    @Override
                    public void onFail(ApiException e) {
                        hideProgress();
                        findViewById(IdRes.saveButton).setEnabled(true);
                        findViewById(IdRes.saveAndAddButton).setEnabled(true);

                        // Error code 1006 opens the prohibited-submit dialog with the server
                        // message. Any other code only shows a toast.
                        if (e.code == 1006) {
                            FormDialogUtil.showProhibitedSubmit(InfoSlaveNewActivity.this, e.message);
                        } else {
                            showToast(e.message);
                        }
                    }

                    @Override
                    public void onSuccess(String[] result) {
                        hideProgress();
                        showToast(getString(StringRes.saveSuccess));
                        // The caller gets RESULT_OK with a continueAdd extra that tells it which
                        // of the two buttons was pressed.
                        InfoSlaveNewActivity.this.setResult(RESULT_OK, new Intent()
                                .putExtra("continueAdd", continueAdd));
                        InfoSlaveNewActivity.this.finish();
                    }
                });
    }

    // Fills the field with the linked master value when its datasource points at the current node
    public final void fillLinkedValue(Field field, AbstractFieldProvider fieldProvider) {
        String datasource = field.getSchema().getDatasource();
        // The datasource must split into exactly two parts on "_", and the first part must equal
        // this node's id. For example, "n1_f7" on node n1 matches, while "n1_f7_x" and "n2_f7" do
        // nothing.
        if (!TextUtils.isEmpty(datasource) && datasource.contains("_")) {
            String[] parts = datasource.split("_");
            if (parts != null && parts.length == 2 && node.node_id.equals(parts[0])) {
                // The cached master field is looked up with the parts swapped, so "n1_f7" reads
                // the key "f7_n1".
                Field sourceField = FlowCache.getInstance().getField(parts[1] + "_" + parts[0]);
                if (sourceField != null) {
                    String value = PrimaryKeyUtils.valueFilter(sourceField.getValue().getValue());
                    String linkedValue = "";
                    try {
                        // Each value is tagged with "#@", the first part, "_", the second part,
                        // "_" and the instance id. For example, value v on instance i9 becomes
                        // "v#@n1_f7_i9".
                        if (!TextUtils.isEmpty(field.getSchema().getMetadata())) {
                            MetaDataMode mode = JSON.parseObject(field.getSchema().getMetadata(), MetaDataMode.class);
                            // A radio value is filtered and then tagged once. A multiple value is
                            // parsed as a JSON array and each element is tagged, giving for
                            // example ["a#@n1_f7_i9","b#@n1_f7_i9"].
                            if ("radio".equals(mode.getCallType())) {
                                value = PrimaryKeyUtils.filterArr(value);
                                linkedValue = value + "#@" + parts[0] + "_" + parts[1] + "_" + node.instance_id;
                            } else if ("multiple".equals(mode.getCallType())) {
                                List<String> values = new ArrayList<>();
                                JSONArray array = JSON.parseArray(value);
                                if (array != null && !array.isEmpty()) {
                                    int size = array.size();
                                    for (int i = 0; i < size; i++) {
                                        values.add(array.getString(i) + "#@" + parts[0] + "_" + parts[1] + "_" + node.instance_id);
                                    }
                                }
                                linkedValue = JSON.toJSONString(values);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty linkedValue comes from missing metadata, another call type or a
                    // caught error. In that case the whole value is tagged once.
                    String result = TextUtils.isEmpty(linkedValue)
                            ? value + "#@" + parts[0] + "_" + parts[1] + "_" + node.instance_id : linkedValue;
                    field.getValue().setValue(result);
                    fieldProvider.valueChanged = true;
                }
            }
        }
    }


    @Override
    public void calculateExpression(Field field) {
        // The value is captured before the request. The response is applied only if the field
        // still holds that value, or both values are null, so a response to an older edit is
        // dropped.
        String value = field.getValue().getValue();
        String instanceId = "-1";
        FlowNodeViewUtil.computeDataCenter(mainAppInfo.getEntId(), node.instance_id, "", instanceId, slave.slaveId, new AyResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Map<String, String> values = (Map<String, String>) result;
                String newValue = field.getValue().getValue();
                if (!((value == null && newValue == null) || (value != null && value.equals(field.getValue().getValue())))) {
                    return;
                }
                // A provider is updated only when the response also holds its id. For example,
                // with expression fields [b2,b3] and response {b2:"5"}, only b2's provider is
                // called, with the source field and "5".
                List<String> expressionFields = JsonUtil.jsonToList(field.getSchema().getExpression_fields());
                String belongs = field.getSchema().getBelongs();
                for (Field key : fieldViews.keySet()) {
                    String keyId = key.getSchema().getId();
                    if (key.getSchema().getBelongs().equals(belongs)) {
                        // 当前key 隶属当前字段所属的表
                        if (expressionFields.contains(keyId)) {
                            // 当前key包含在当前字段的字段表达式
                            if (values.containsKey(keyId)) {
                                AbstractFieldProvider fieldBase = fieldViews.get(key);
                                if (fieldBase != null) {
                                    fieldBase.onValueChanged(field, keyId, values.get(keyId));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void applyJsonData(JSONObject jsonObject) {
        // Hands the same JSON object to every registered provider.
        for (Field field : fieldViews.keySet()) {
            fieldViews.get(field).applyJsonValue(jsonObject);
        }
    }

    @Override
    public void onNextStepRelation(Field field, Field oldField) {

    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public List<Field> getFields() {
        // Returns a new list, so callers can change it without touching fields. A null list gives
        // an empty result.
        List<Field> list = new ArrayList<>();
        if (fields != null) {
            list.addAll(fields);
        }
        return list;
    }

    @Override
    public List<Field> getDisplayFields() {
        // Returns every field, the same as getFields, with no filtering by display state.
        List list = new ArrayList<>();
        if (fields != null) {
            list.addAll(fields);
        }
        return list;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return MasterTableInfoUtil.masterInfo("information", node.instance_id, node.workflow_id);
    }

    @Override
    public Map<String, Object> getFlowParams() {
        return MasterTableInfoUtil.getDefaultValueInfo(node.workflow_id, node.instance_id, fields);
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
    public void notifyDisplayChanged(Field field, boolean visible) {
        String fieldId = field.getSchema().getId();

        // Only label providers are told, and the provider of the changed field itself is skipped.
        for (Field key : fieldViews.keySet()) {
            String keyId = key.getSchema().getId();
            if (!keyId.equals(fieldId)) {
                AbstractFieldProvider provider = fieldViews.get(key);
                if ("label".equals(key.getSchema().getType())) {
                    //当前key给的field 是label

                    provider.notifyDisplayChanged(field, visible);

                }
            }
        }
    }

    @Override
    public void notifyValueChanged(Field field) {
        String fieldId = field.getSchema().getId();

        // Every other provider, whatever its type, gets onRuleFieldChanged with the changed field.
        for (Field key : fieldViews.keySet()) {
            String keyId = key.getSchema().getId();

            if (!keyId.equals(fieldId)) {
                AbstractFieldProvider fieldView = fieldViews.get(key);
                fieldView.onRuleFieldChanged(field);
            }
        }
    }

    @Override
    public void resetControlFields(Field field, List<String> fieldIds) {
        // Runs 500 ms later on the activity's handler. It then calls onRelatedFieldChanged on
        // providers in the same table whose id is in fieldIds; an id listed twice triggers the
        // call twice.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Field key : fieldViews.keySet()) {
                    if (key.table_id.equals(field.table_id)) {
                        for (String id : fieldIds) {
                            if (key.getSchema().getId().equals(id)) {
                                AbstractFieldProvider fieldView = fieldViews.get(key);
                                fieldView.onRelatedFieldChanged(field);
                            }
                        }
                    }
                }
            }
        }, 500);

    }

    @Override
    public void onRuleFieldChanged(Field field, Field otherField) {

    }

    @Override
    public void onDependentValueChanged(Field sourceField, String fieldId, String value) {

        // Only OrgUserSelectField providers other than the source field receive the value through
        // applyAppointmentValue.
        for (Field key : fieldViews.keySet()) {
            if (fieldViews.get(key) instanceof OrgUserSelectField) {
                if (!key.getSchema().getId().equals(sourceField.getSchema().getId())) {
                    fieldViews.get(key).applyAppointmentValue(sourceField, fieldId, value);
                }
            }
        }

    }


    @Override
    public boolean isEditable() {
        return true;
    }

}
