/*
 * The form, data and color caches are registered under keys built from the app for the page's
 * lifetime, and a DetailInfo is kept in MMKV under the listener's cache id. The load chain's
 * success adds the record id to that DetailInfo. Chain steps write infoNode, operateModel and
 * masterTableId, which showRecord, the click handler and the provider methods then read, so those
 * expect loading to have finished. onDestroy removes the cache entries and resets the FlowCache
 * pushed in onCreate.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.cache.FlowCache;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.FormColorCache;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.cache.util.CacheUtil;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.impl.DetailDataListener;
import com.altano.coreflow.entity.DetailOperateModel;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.entity.FormInfo;
import com.altano.coreflow.info.adapter.InfoRecordAdapter;
import com.altano.coreflow.info.listener.DetailListener;
import com.altano.coreflow.info.model.InfoBlockField;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowInstanceInfo;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.inter.operate.impl.InfoOperateHandler;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FlowConfigUtil;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.FormDataUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.view.OperatePopupWindow;
import com.altano.coreflow.workflow.core.utils.MasterTableInfoUtil;
import com.galveza.export.messagecenter.MessageCenterAltServiceUtil;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.galveza.flowbase.model.InfoNode;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.fontlib.FontIconUtil;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * A record of an info app that hangs under a master record (extras appId, entId, action 1 add,
 * 0 edit or 2 show, instanceId, masterTableId and masterRecordId of the master record), as a full
 * page. Loading runs the config, the master record's values for the fields picking from it, the
 * blocks, then a new record's fields (ChildMasterFieldsLoader, ChildDetailTitleMapper,
 * ChildDetailInitFunction) or the record (InfoChildDetailParseFunction, ChildDetailLoadHandler).
 * Saving verifies the form, checks its identifier values, saves the values and adds or updates
 * the record; InfoSubmitCallback ends the page with the result. Operations go through
 * ChildOperateListener.
 */
@Route(path = "/coreflow/info/child/detail")
public class InfoChildDetailActivity extends BaseActivity implements View.OnClickListener, DetailListener, FlowParamsProvider, FieldListProvider, FormColorKey, FlowInstanceInfo, EntIdProvider, ProgressDialogCallBack, FormCacheKey, FormDataCacheKey, com.altano.coreflow.info.provider.InfoBlockProvider {
    public String appId = "";
    public String entId;
    /**
     * 1 is add, 0 is edit and 2 is show; it defaults to show, and switchToEdit moves it from 2 to
     * 0.
     */
    public int action = 2;
    /**
     * Read from the extra; once loading succeeds it is stored on infoNode and as the record id of
     * masterTableId in DetailInfo.
     */
    public String instanceId = "";
    /** The master table and record this record hangs under. */
    public String parentTableId = "";
    public String masterRecordId = "";
    /** The master table of this record's own app, read from its config. */
    public String masterTableId = "";

    /**
     * Registered in FormCache in onCreate. The config step sets its slave list, which onSuccess
     * puts on infoNode.
     */
    public FormCacheBean formCache;
    public String formCacheKey;
    public String formDataKey;
    public FormInfo formInfo;
    public DetailDataListener detailListener;
    /**
     * Scan-code operations parsed from the form config and returned by getOperates; null until
     * that step runs.
     */
    public List<Operate> scanCodeOperates;
    public List<InfoBlockField> blockFields = new ArrayList<>();
    /** Rank mode of the form's fields, read from the form config. */
    public int pendingFlag = 0;
    public int commentCount = 0;
    /**
     * Not assigned in this class. onSuccess, showRecord, onClick and openMsgCenterDetail
     * dereference it, so a step of the load chain must fill it first.
     */
    public InfoNode infoNode;
    /**
     * showRecord and moreOperates read it to decide whether the edit and more icons appear.
     */
    public DetailOperateModel operateModel;

    public RecyclerView recyclerView;
    public Button bottomButton;
    public TextView editIcon;
    public View moreIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        entId = intent.getStringExtra("entId");
        action = intent.getIntExtra("action", 2);
        instanceId = intent.getStringExtra("instanceId");
        // The masterTableId extra names the parent's table and is kept as parentTableId; this
        // page's own masterTableId comes later from its config.
        parentTableId = intent.getStringExtra("masterTableId");
        masterRecordId = intent.getStringExtra("masterRecordId");

        formInfo = new FormInfo();
        formInfo.setStatus(action);
        formCache = new FormCacheBean();
        // Both keys are built from the app type and id; onDestroy removes the entries under them.
        formCacheKey = CacheUtil.buildFormCacheKey("information", appId);
        FormCache.get().add(formCacheKey, formCache);
        formDataKey = CacheUtil.buildFormDataKey("information", appId);
        DetailInfo detailInfo = new DetailInfo();
        detailInfo.setAppType("information");
        detailInfo.setAppId(appId);
        detailInfo.setInstanceId(instanceId);
        detailInfo.setEntId(entId);
        detailListener = new DetailDataListener(formDataKey);
        // Stored under the listener's cache id so onSuccess can read it back and add the record
        // id.
        MMKV.mmkvWithID(detailListener.getCacheId()).encode("detail", detailInfo);

        setContentView(LayoutRes.activity_info_detail);
        recyclerView = findViewById(IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bottomButton = findViewById(IdRes.btn_bottom);
        editIcon = findViewById(IdRes.edit_icon);
        editIcon.setText(FontIconUtil.getInstance().getIcon("编辑3"));
        moreIcon = findViewById(IdRes.more_icon);
        // Back, Save, edit and more all route to onClick.
        for (View view : new View[]{findViewById(IdRes.btn_back), bottomButton, editIcon, moreIcon}) {
            view.setOnClickListener(this);
        }
        // Everything but the list starts hidden. showRecord turns the button and the two icons on
        // according to the action; nothing here shows the operate view or the bottom bar again.
        for (int id : new int[]{IdRes.btn_bottom, IdRes.edit_icon, IdRes.more_icon, IdRes.operate_view, IdRes.bottom_bar}) {
            findViewById(id).setVisibility(View.GONE);
        }
        // Paired with FlowCache.reset in onDestroy.
        FlowCache.pushCache();
        loadData(this);
    }

    /** Loads the page: the record for show and edit, a new record's fields for add. */
    public static void loadData(InfoChildDetailActivity activity) {
        // The steps run in order, each feeding the next. An error at any step goes to onFail,
        // which shows a toast and closes the page.
        CoreFlowServiceUtil.getFlowService().getUIEngineConfig(activity.entId, "information", activity.appId, "form")
                .map(new Function() {
                    @Override
                    public Object apply(Object o) {
                        JSONObject config = (JSONObject) o;
                        FormColorCache.get().add(activity.getFormColorKey(), InfoDataUtils.parseFormColor(config.getJSONObject("expend_config")));
                        // Set first because the parent-record, blocks and detail steps all read
                        // masterTableId.
                        activity.masterTableId = FlowConfigUtil.getMaterTableId(config);
                        activity.scanCodeOperates = FormDataUtil.parseScanCodeOperate(config);
                        activity.formCache.setSlaveList(FormDataUtil.parseSlaveListForDF(config));
                        FormDataUtil.parseBaseData(config.getJSONObject("schema"), activity.masterTableId);
                        return "";
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // Asks for the parent record in parentTableId, with this app's table as
                        // the only target. ParentDataSourceFunction is built with this anonymous
                        // function, not with the page.
                        return FlowRequestApi.fetchMasterRecords(activity.entId, activity.parentTableId, activity.masterRecordId,
                                Collections.singletonList(activity.masterTableId)).map(new ParentDataSourceFunction(this));
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // The string from the previous step is passed to
                        // InfoChildDetailBlockFunction with the fetched blocks; it reaches the
                        // page through an Owner.
                        return FlowNodeViewUtil.fetchStringResult(activity.entId, "information", activity.appId, "0", activity.masterTableId)
                                .map(new InfoChildDetailBlockFunction(new Owner(activity), (String) o));
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // Only add skips the record request and builds a new record's fields;
                        // edit, show and any other action load the stored record.
                        if (activity.action == 1) {
                            return Observable.just(o).flatMap(new ChildMasterFieldsLoader(activity))
                                    .map(new ChildDetailTitleMapper(activity)).map(new ChildDetailInitFunction(activity));
                        }
                        return FlowRequestApi.fetchRecordDetail(activity.masterTableId, activity.instanceId, activity.appId, activity.entId)
                                .map(new InfoChildDetailParseFunction(activity)).flatMap(new ChildDetailLoadHandler(activity));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback(activity) {
                    @Override
                    public void onFail(ApiException e) {
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                        activity.finish();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // Reads back the DetailInfo stored in onCreate, adds instanceId as the
                        // record id of this app's table, and stores it again.
                        MMKV mmkv = MMKV.mmkvWithID(activity.detailListener.getCacheId());
                        DetailInfo detailInfo = mmkv.decodeParcelable("detail", DetailInfo.class);
                        detailInfo.putRecordId(activity.masterTableId, activity.instanceId);
                        mmkv.encode("detail", detailInfo);
                        // The node gets the record id and the slave list parsed from the config
                        // before the adapter is built from it.
                        activity.infoNode.instance_id = activity.instanceId;
                        activity.infoNode.slaves = activity.formCache.getSlaveList();
                        activity.showRecord();
                    }
                });
    }

    /** Shows the record, Save while it is edited, and the edit icon and operations while it is shown. */
    public void showRecord() {
        // The fields go into FlowCache under masterTableId before the adapter is created.
        FlowCache.getInstance().putFieldList(infoNode.fields, masterTableId);
        // Save shows for add and edit. The edit icon shows only in show mode with an EDIT
        // operation, and more only when not adding and some operation besides EDIT remains. E.g.
        // action 2 with only EDIT shows the edit icon and hides more.
        bottomButton.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        editIcon.setVisibility(action == 2 && OperateUtil.containOperate(FlowOperateUtil.getMoreOperate(operateModel), "EDIT") ? View.VISIBLE : View.GONE);
        moreIcon.setVisibility(action != 1 && !moreOperates().isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on each call, so after switchToEdit every row is rebuilt with the
        // new form status.
        recyclerView.setAdapter(new InfoRecordAdapter(infoNode, this, formInfo, detailListener));
    }

    /** The record's operations other than editing, which has its own icon. */
    private List<Operate> moreOperates() {
        List<Operate> operates = FlowOperateUtil.getMoreOperate(operateModel);
        OperateUtil.removeOperate(operates, "EDIT");
        return operates;
    }

    public void reloadDetail() {
        loadData(this);
    }

    /** Opens the shown record for editing. */
    public static void switchToEdit(InfoChildDetailActivity activity) {
        // action and the form status both become 0, so isEditable turns true and the rebuilt
        // adapter sees an edit status.
        activity.action = 0;
        activity.formInfo.setStatus(0);
        activity.infoNode.is_current_node = true;
        activity.showRecord();
    }

    /** Verifies, checks identifiers, saves and submits the record; InfoSubmitCallback ends the page. */
    public static void saveData(InfoChildDetailActivity activity) {
        // Starts on an IO scheduler, and each step returns an Observable, so a step that emits
        // nothing or fails stops the later ones. Only InfoSubmitCallback runs on the main thread.
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new ChildDetailVerifyFunction(activity))
                .flatMap(new ChildDetailFilterMapper(activity))
                .flatMap(new ChildDetailSaveFunction(activity))
                .flatMap(new ChildDetailSubmitFunction(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InfoSubmitCallback(activity, activity));
    }

    /** The comments of the record. */
    public static void openMsgCenterDetail(InfoChildDetailActivity activity) {
        MessageCenterAltServiceUtil.navigateMsgCenterAltDetailPage(activity, activity.appId,
                activity.masterTableId, activity.infoNode.instance_id, "information", activity.entId);
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the last one is ignored, so a quick second tap on Save
        // does not start a second save.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == IdRes.btn_back) {
            finish();
        } else if (id == IdRes.btn_bottom) {
            saveData(this);
        } else if (id == IdRes.edit_icon) {
            switchToEdit(this);
        } else if (id == IdRes.more_icon) {
            // The handler gets this page's ids, record, node and listener before the popup offers
            // the operations other than EDIT.
            InfoOperateHandler handler = new ChildOperateListener(this);
            handler.activity = this;
            handler.entId = entId;
            handler.appId = appId;
            handler.tableId = masterTableId;
            handler.recordId = infoNode.instance_id;
            handler.node = infoNode;
            handler.listener = detailListener;
            new OperatePopupWindow(this, moreOperates(), true, handler).showAt(v);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate: the form and data cache entries are removed, and FlowCache is cleared
        // and then reset to match the earlier pushCache.
        FormCache.get().remove(formCacheKey);
        FormDataCache.get().remove(formDataKey);
        FlowCache.getInstance().clear();
        FlowCache.reset();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public boolean isEditable() {
        // Add (1) and edit (0) are editable; show (2) and any other value are not.
        return action == 0 || action == 1;
    }

    @Override
    public boolean isShowLine() {
        return isEditable();
    }

    @Override
    public List<Field> getFields() {
        // A copy, so callers that change the list leave infoNode.fields alone; empty before
        // loading.
        return infoNode == null || infoNode.fields == null ? new ArrayList<>() : new ArrayList<>(infoNode.fields);
    }

    @Override
    public List<Field> getDisplayFields() {
        return getFields();
    }

    @Override
    public Map<String, Object> getFlowParams() {
        // Before loading, the defaults are built with an empty record id and no fields.
        return infoNode == null ? MasterTableInfoUtil.getDefaultValueInfo("", "", null)
                : MasterTableInfoUtil.getDefaultValueInfo("", infoNode.instance_id, infoNode.fields);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getUrl() {
        // The record id, or empty before loading.
        return infoNode == null ? "" : infoNode.instance_id;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getEntId() {
        return entId;
    }

    /** The table of the record, as the field views ask it of their page. */
    @Override
    public String getInstanceId() {
        return masterTableId;
    }

    @Override
    public List<Operate> getOperates() {
        return scanCodeOperates;
    }

    @Override
    public String getFormColorKey() {
        // The same key the config step used to store the form colors, e.g. appId abc gives
        // dfchild_abc.
        return "dfchild_" + appId;
    }

    @Override
    public String getFormCacheKey() {
        return formCacheKey;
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

    /** The page, as the config step split out of its anonymous function holds it. */
    public static class Owner {
        public final InfoChildDetailActivity activity;

        public Owner(InfoChildDetailActivity activity) {
            this.activity = activity;
        }
    }
}
