/*
 * Lets the user edit one slave row of a workflow instance, check its fields, save it, and then run
 * an identifier check before passing control to a submit callback. onCreate inflates the layout by
 * hand and checks that the container and both buttons exist. It reads the intent extras and the
 * cached row, and finishes when any required id is missing. Otherwise it stores the detail in MMKV
 * under a form-data key, builds a SlaveDataCenter and fetches field information asynchronously.
 * The provider interfaces hand this row's fields, entity id, color key and cache key to other
 * components, and onDestroy drops the form-data cache entry.
 */
package com.altano.coreflow.info;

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
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTable;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.databinding.InfoSlaveModifyBinding;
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
import com.altano.coreflow.workflow.core.provider.AbstractFieldProvider;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.MetaDataMode;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.PrimaryKeyUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class InfoSlaveModifyActivity extends BaseActivity implements
        View.OnClickListener,
        DetailListener,
        FlowParamsProvider,
        FieldListProvider,
        FormColorKey,
        EntIdProvider,
        FormDataCacheKey {
    /**
     * Must pass FormUtil.isMainInfoComplete, or the screen finishes before any view is set up.
     */
    public MainAppInfo mainAppInfo;
    public Node node;
    public Slave slave;
    /**
     * Set from FormUtil.copySlaveItem on the SlaveCache row; every field read, save and provider
     * call in this screen goes through this object rather than the cached one.
     */
    public SlaveItem slaveItem;
    /**
     * Key into SlaveCache for both the row and its slave; it is ZERO when the "getSlaveItemId"
     * extra is absent.
     */
    public int slaveItemId;
    /**
     * Built from "slave" plus the slave id, and used as the MMKV id, the DetailCacheListener key
     * and the FormDataCache entry removed in onDestroy.
     */
    public String formDataKey;
    public boolean modifyNext = false;

    /**
     * Assigned only after every check in onCreate passes, so it stays null when the screen
     * finishes early.
     */
    public FieldDataCenter slaveDataCenter;
    public FormInfo formInfo;
    public List<InfoBlock> infoBlocks = new ArrayList<>();
    public AppDetailListener detailListener;

    public static final int ZERO = 0;

    public InfoSlaveModifyBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(LayoutRes.activity_info_slave_modify, null, false);
        // the first view that cannot be found decides the error message
        int missingId = IdRes.id_action_container;
        // The lookups are nested, so missingId ends on the first id not found, and a non-null
        // nextButton means all three views exist.
        LinearLayout actionContainer = root.findViewById(missingId);
        Button saveButton = null;
        Button nextButton = null;
        if (actionContainer != null) {
            missingId = IdRes.id_action_modify_save;
            saveButton = root.findViewById(missingId);
            if (saveButton != null) {
                missingId = IdRes.id_action_modify_next;
                nextButton = root.findViewById(missingId);
            }
        }
        // Example: if the container is absent, missingId stays id_action_container and the
        // exception names that resource.
        if (nextButton == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new InfoSlaveModifyBinding((LinearLayout) root, actionContainer, saveButton, nextButton);
        setContentView(root);
        Intent intent = getIntent();
        mainAppInfo = intent.getParcelableExtra("mainAppInfo");
        node = intent.getParcelableExtra("node");
        slaveItemId = intent.getIntExtra("getSlaveItemId", ZERO);
        modifyNext = intent.getBooleanExtra("modifyNext", false);
        SlaveItem tbSlaveItem = SlaveCache.getInstance().getSlaveItem(slaveItemId);
        slave = SlaveCache.getInstance().getSlave(slaveItemId);
        DetailInfo slaveDetail = intent.getParcelableExtra("slaveDetail");
        // Each failing branch below calls finish(), but onCreate keeps running; go stays false, so
        // none of the setup after the checks happens.
        boolean go = false;
        if (!FormUtil.isMainInfoComplete(mainAppInfo)) {
            finish();
        } else if (node == null || TextUtils.isEmpty(node.workflow_id)
                || TextUtils.isEmpty(node.instance_id)
                || TextUtils.isEmpty(node.node_id)
                || tbSlaveItem == null) {
            finish();
        } else if (slaveDetail == null
                || TextUtils.isEmpty(slaveDetail.getAppType())
                || TextUtils.isEmpty(slaveDetail.getAppId())
                || TextUtils.isEmpty(slaveDetail.getInstanceId())
                || "-1".equals(slaveDetail.getInstanceId())
                || TextUtils.isEmpty(slaveDetail.getEntId())
                || TextUtils.isEmpty(slaveDetail.getSlaveId())) {
            finish();
        } else {
            // The record id is looked up by the slave id and follows the same empty or "-1" rule.
            String id = slaveDetail.getRecordId(slaveDetail.getSlaveId());
            if (TextUtils.isEmpty(id) || "-1".equals(id)) {
                finish();
            } else {
                slaveItem = FormUtil.copySlaveItem(tbSlaveItem);
                formDataKey = CacheUtil.buildFormDataKey("slave", slave.slaveId);
                formInfo = new FormInfo();
                formInfo.setStatus(0);
                // 详情缓存
                DetailInfo detailInfo = (DetailInfo) ParcelHelper.copy(slaveDetail);
                // The listener is created with the same key as the MMKV instance that receives the
                // copied detail under "detail".
                detailListener = new DetailCacheListener(formDataKey);
                MMKV.mmkvWithID(formDataKey).encode("detail", detailInfo);
                go = true;
            }
        }
        if (go) {
            // The title and button listeners are set before the fetch, so they are in place while
            // progress shows.
            initViews();
            // 筛选字段缓存
            FlowCache.getInstance().putFieldList(slaveItem.fields, slave.slaveId);
            // 存储从表字段值
            SlaveDataCenter dataCenter = new SlaveDataCenter(node, slaveItem);
            dataCenter.entId = mainAppInfo.getEntId();
            dataCenter.slaveId = slave.slaveId;
            slaveDataCenter = dataCenter;
            showProgress();
            // The result passes through SlaveModifyInitMapper and then SlaveTitleFunction, both
            // given this activity, and reaches InfoSlaveModifyCallback on the main thread.
            FlowNodeViewUtil.fetchStringResult(mainAppInfo.getEntId(), "information", node.workflow_id, "0", slave.slaveId)
                    .map(new SlaveModifyInitMapper(this))
                    .map(new SlaveTitleFunction(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new InfoSlaveModifyCallback(this));
        }
    }

    /**
     * Reads slaveItem, so it may only run after the onCreate checks have assigned it; it adds a
     * header text view whose click calls Back().
     */
    public final void initViews() {
        getTitleView().setText(slaveItem.slaveName);
        TextView back = (TextView) LayoutInflater.from(this).inflate(LayoutRes.base_click_text_view, null);
        back.setText(ResourceIdTable.back);
        back.setOnClickListener(this::onBackClick);
        setHeadRightView(back);
        binding.idActionModifySave.setOnClickListener(this);
        binding.idActionModifyNext.setOnClickListener(this);
    }

    private void onBackClick(View v) {
        Back();
    }

    @Override
    public void onClick(View v) {
        // Dropping rapid repeat taps keeps one press from starting two save chains.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (IdRes.id_action_modify_save == v.getId()) {
            // false means save only; the save-and-next button below passes true to the same path.
            submit(false);
        } else if (IdRes.id_action_modify_next == v.getId()) {
            submit(true);
        }
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * Validation and saving run on IO schedulers, and results return to the main thread; only a
     * final true starts the identifier check.
     */
    public final void submit(final boolean isNext) {

        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                //  验证字段合法性
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean aBoolean) {
                        // Index 0 holds the pass flag; on failure, index 1 holds the
                        // NodeVerifyFail that is mapped on the main thread.
                        Object[] objects = FlowNodeViewUtil.verifyFieldList(slaveItem.fields);
                        if (!(boolean) objects[0]) {
                            return Observable.just(((NodeVerifyFail) objects[1]))
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new SlaveModifyVerifyFailFunction(this));
                        }
                        return Observable.just(true);
                    }
                })
                //  保存数据
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean aBoolean) {
                        // A save request goes out only when validation emitted true and there are
                        // fields; otherwise the value passes through unchanged. For example, true
                        // with an empty field list emits true without a network call.
                        if (aBoolean) {
                            // 获取到顶级字段
                            List<Field> fieldList = slaveItem.fields;
                            if (!CollectionUtil.isEmpty(fieldList)) {
                                return FlowRequestApi
                                        .saveSlaveData(mainAppInfo.getEntId(),
                                                slaveItem.id,
                                                fieldList)
                                        .map(new InfoSlaveModifyTrueFunction(this));
                            }
                        }
                        return Observable.just(aBoolean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Boolean>() {
                    @Override
                    public void onFail(ApiException apiException) {
                        // The API error message is shown as a toast after the base handling runs.
                        super.onFail(apiException);
                        showToast(apiException.message);
                    }

                    @Override
                    public void onSuccess(Boolean bool) {
                        // false ends the flow here; true runs the identifier check for this slave
                        // and row, then SlaveModifySubmitCallback with isNext, and
                        // IdentifierFailHandler handles a failed check.
                        if (bool) {
                            IdentifierCheckUtil.checkIdentifier(InfoSlaveModifyActivity.this,
                                    InfoSlaveModifyActivity.this.mainAppInfo.getEntId(),
                                    slave.slaveId,
                                    slaveItem.id,
                                    slaveItem.fields, new SlaveModifySaveCallback(new SlaveModifySubmitCallback(InfoSlaveModifyActivity.this, isNext)),
                                    new IdentifierFailHandler(InfoSlaveModifyActivity.this));
                        }
                    }
                });


    }

    @Override
    public List<Field> getFields() {
        // Returns a new list each call, empty when fields is null, so callers can change the list
        // without altering slaveItem.fields, although the Field objects are shared.
        List<Field> list = new ArrayList<>();
        if (slaveItem.fields != null) {
            list.addAll(slaveItem.fields);
        }
        return list;
    }

    @Override
    public List<Field> getDisplayFields() {
        // Same contents and copying rule as getFields.
        List<Field> list = new ArrayList<>();
        if (slaveItem.fields != null) {
            list.addAll(slaveItem.fields);
        }
        return list;
    }

    @Override
    public Map<String, Object> getFlowParams() {
        // Default values are resolved from the workflow id, instance id and this row's fields.
        return MasterTableInfoUtil.getDefaultValueInfo(node.workflow_id, node.instance_id, slaveItem.fields);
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
        // Headers carry the "information" scope with the instance and workflow ids of this node.
        return MasterTableInfoUtil.masterInfo("information", node.instance_id, node.workflow_id);
    }

    @Override
    public String getUrl() {
        // Returns the row id, the same value passed to saveSlaveData.
        return slaveItem.id;
    }

    /**
     * Rewrites a field whose datasource is "<nodeId>_<key>" when nodeId is this node. It takes the
     * source field's value from FlowCache under the reversed key "<key>_<nodeId>", tags the value
     * with the node, key and instance ids, and marks the provider changed.
     */
    public final void resolveDatasourceValue(Field field, AbstractFieldProvider abstractFieldProvider) {
        String formCode = field.getSchema().getDatasource();
        if (!TextUtils.isEmpty(formCode) && formCode.contains("_")) {
            String[] spl = formCode.split("_");
            // Exactly two parts are required, so a datasource with an extra underscore is skipped.
            if (spl != null && spl.length == 2 && node.node_id.equals(spl[0])) {
                Field sourceField = FlowCache.getInstance().getField(spl[1] + "_" + spl[0]);
                if (sourceField != null) {
                    String value = sourceField.getValue().getValue();
                    value = PrimaryKeyUtils.valueFilter(value);
                    String json = "";
                    try {
                        if (!TextUtils.isEmpty(field.getSchema().getMetadata())) {
                            MetaDataMode slide = JSON.parseObject(field.getSchema().getMetadata(), MetaDataMode.class);
                            if ("radio".equals(slide.getCallType())) {
                                value = PrimaryKeyUtils.filterArr(value);
                                // Example: datasource "n1_f2" on node "n1" with filtered value
                                // "abc" gives "abc#@n1_f2_" followed by the instance id.
                                json = value + "#@" + spl[0] + "_" + spl[1] + "_" + node.instance_id;
                            } else if ("multiple".equals(slide.getCallType())) {
                                // Each JSON array element gets its own suffix, and the list is
                                // serialized back to a JSON array; an empty or null array yields
                                // "[]", which still counts as a result.
                                List<String> valueSmall = new ArrayList<>();
                                JSONArray jsonArray = JSON.parseArray(value);
                                if (jsonArray != null && !jsonArray.isEmpty()) {
                                    int size = jsonArray.size();
                                    for (int i = 0; i < size; i++) {
                                        valueSmall.add(jsonArray.getString(i)
                                                + "#@" + spl[0] + "_" + spl[1] + "_" + node.instance_id);
                                    }
                                }
                                json = JSON.toJSONString(valueSmall);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached when metadata is empty, the call type is neither radio nor multiple,
                    // or parsing failed; the suffix is then added to the whole value.
                    if (TextUtils.isEmpty(json)) {
                        value = value + "#@" + spl[0] + "_" + spl[1] + "_" + node.instance_id;
                    } else {
                        value = json;
                    }
                    field.getValue().setValue(value);
                    // Tells the provider that the value was rewritten here rather than typed by
                    // the user.
                    abstractFieldProvider.valueChanged = true;
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // formDataKey is still null here when onCreate finished early.
        FormDataCache.get().remove(formDataKey);
    }


}
