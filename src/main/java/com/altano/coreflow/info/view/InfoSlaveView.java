/*
 * Shows a node's sub-record section in an information app. The section type comes from
 * slave.slaveType: "slave" for sub-table rows, "associate" for linked-app rows, and anything else
 * for sub-app rows; a sub-app whose childType is "workflow" loads flows by tab. refreshItems picks
 * the request for the type, and each success callback puts at most five rows into
 * slave.slaveItems, shows the operate button when more came back, then calls renderItems. The add
 * button runs an RxJava chain on IO threads (field check, uniqueness check, identifier check, then
 * createAddObservable) and reports failures on the main thread. The batch and operate screens get
 * node and slave through TempCache.obj, the add screen gets copies through its intent, and an OK
 * result triggers refreshItems or notifySlaveChanged.
 */
package com.altano.coreflow.info.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ParcelHelper;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.InfoAssociateAppListActivity;
import com.altano.coreflow.info.InfoBatchSlaveOperationActivity;
import com.altano.coreflow.info.InfoSlaveNewActivity;
import com.altano.coreflow.info.view.slaveitem.InfoAssociateAppItemView;
import com.altano.coreflow.info.view.slaveitem.InfoSlaveItemView;
import com.altano.coreflow.info.view.slaveitem.InfoSubappItemView;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.proce.interfImpl.SubAppRequestFunc;
import com.altano.coreflow.util.FormDialogUtil;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.FlowSearchSlaveItemActivity;
import com.altano.coreflow.workflow.core.view.SlaveItemView;
import com.altano.coreflow.workflow.core.view.SlaveView;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.model.slave.SortField;
import com.galveza.flowbase.util.FieldFilterUtil;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * 从表对应的节点视图。
 *
 */
public class InfoSlaveView extends SlaveView implements ProgressDialogCallBack {

    /**
     * Holds the last tab passed to filterItems. It starts null, so the first filterItems call
     * always acts.
     */
    public String currentTab;
    public String slaveTitle;
    public String appType;
    public List<SlaveItem> allItems = new ArrayList<>();
    public List<SlaveItem> todoItems = new ArrayList<>();
    public int tabIndex;
    // What SlaveAddListener's server-side add (type 3) sends: the datasource table the new
    // sub-app rows come from, how many rows, and the sub-app table.
    public String datasourceTable;
    public int addCount;
    public String tableId;
    public final static int DEFAULT_INDEX = 0;

    public InfoSlaveView(Context context) {
        super(context);
    }

    public InfoSlaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoSlaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts from TRUE on an IO thread, then runs AddCheckFunc and AddOpenFunc in turn, each
     * flatMap waiting for the previous inner observable. onAddAction subscribes to it only when
     * its own checks pass.
     */
    public static Observable createAddObservable(InfoSlaveView view) {
        return Observable.just(Boolean.TRUE)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new AddCheckFunc(view))
                .flatMap(new AddOpenFunc(view));
    }

    /**
     * Reloads the section's rows on the main thread (sub-table rows, or the sub-app's records when
     * subApp), as refreshItems picks them by the section type; emits "true".
     */
    public static Observable buildInfoRequest(InfoSlaveView view, boolean subApp) {
        return Observable.just("true")
                .observeOn(AndroidSchedulers.mainThread())
                .map(value -> {
                    // refreshItems only starts an asynchronous request, so "true" is emitted
                    // before the new rows arrive.
                    view.refreshItems();
                    return value;
                });
    }

    /**
     * node and slave must already be bound. The server's answer is mapped with the given flag by
     * AddCheckResultFunc on the main thread, and the operators that follow run on an IO scheduler.
     */
    public static Observable checkAddPermission(InfoSlaveView view, boolean flag) {
        String entId = ((EntIdProvider) view.getContext()).getEntId();
        Node node = view.node;
        Slave slave = view.slave;
        return FlowRequestApi.checkSlavePermission(entId, "information", node.workflow_id, node.node_id, node.instance_id, node.instance_id, "", slave.slaveId, slave.slaveType)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new AddCheckResultFunc(view, flag))
                .observeOn(Rx.createIOScheduler());
    }

    /**
     * Any other slaveType, including null, gets the sub-app item view.
     */
    @Override
    public SlaveItemView createItemView(Activity activity) {
        if ("slave".equals(slave.slaveType)) {
            return new InfoSlaveItemView(activity);
        }
        if ("associate".equals(slave.slaveType)) {
            return new InfoAssociateAppItemView(activity);
        }
        return new InfoSubappItemView(activity);
    }

    /**
     * super.bind runs first so that node and slave are set before the add button is adjusted.
     * Plain sub-tables hide it here; getSlaveList can bring it back through refreshSlaveAddButton
     * when the server lists an ADD function type.
     */
    @Override
    public void bind(Node node, Slave slave, Activity activity) {
        super.bind(node, slave, activity);
        if ("slave".equals(slave.slaveType)) {
            addButton.setVisibility(GONE);
        } else if ("associate".equals(slave.slaveType)) {
            refreshAddButton();
        }
    }


    @Override
    public void filterItems(String tab) {
        if (!tab.equals(currentTab)) {
            if ("all".equals(tab)) {
                if (allItems != null && allItems.size() > 0) {
                    if (allItems.size() > 5) {
                        showOperateButton();
                        slave.slaveItems = allItems.subList(0, 5);
                    } else {
                        hideOperateButton();
                        slave.slaveItems = allItems;
                    }
                    renderItems();
                } else {
                    loadTabItems(tab);
                }
            } else {
                if (todoItems != null && todoItems.size() > 0) {
                    if (todoItems.size() > 5) {
                        showOperateButton();
                        slave.slaveItems = todoItems.subList(0, 5);
                    } else {
                        hideOperateButton();
                        slave.slaveItems = todoItems;
                    }
                    renderItems();
                } else {
                    loadTabItems(tab);
                }
            }
        }
        // This is set before any started load returns, so choosing the same tab again right away
        // does not start a second request.
        currentTab = tab;
    }


    /**
     * These implement ProgressDialogCallBack; onAddAction passes this view to its
     * AyResponseCallback.
     */
    @Override
    public void hideProgressDialog() {
        activity.hideProgress();
    }

    @Override
    public void showProgressDialog() {
        activity.showProgress();
    }

    /****************** Requests */

    @Override
    public void refreshItems() {
        // slaveType is checked first, then childType for sub-apps. For a workflow child, a
        // non-empty node.subAppHasTodo loads the "all" tab; otherwise the tab sent is empty, so
        // the result is shown but not cached.
        if ("slave".equals(slave.slaveType)) {
            getSlaveList();
        } else if ("associate".equals(slave.slaveType)) {
            getAssociateAppList();
        } else {
            if ("workflow".equals(slave.childType)) {
                if (node.subAppHasTodo != null && node.subAppHasTodo.size() > 0) {
                    loadTabItems("all");
                } else {
                    loadTabItems("");
                }
            } else {
                getSubAppList();
            }
        }
    }

    /**
     * Requests the first page (start "0", 15 per page) using the slave's sort and the node's
     * fields. The callback reads its Object[] by position: count, rows, function types and batch
     * operations.
     */
    private void getSlaveList() {
        FlowRequestApi
                .getSlaveList(((EntIdProvider) getContext()).getEntId(), node.node_id, "0", "15", slave.slaveId, node.instance_id, node.workflow_id, "", slave.slaveName, slave.slave_key, slave.getSortField(), node.fields, new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Object[] tags = (Object[]) o;
                        int count = (int) tags[0];
                        List<SlaveItem> list = (List<SlaveItem>) tags[1];

                        // More than five rows shows only the first five plus the operate button.
                        // Example: 12 rows gives subList(0, 5); 3 rows are shown as they are and
                        // the button is hidden.
                        if (list.size() > 5) {
                            showOperateButton();
                            slave.slaveItems = list.subList(0, 5);
                        } else {
                            hideOperateButton();
                            slave.slaveItems = list;
                        }

                        renderItems();

                        JSONArray slaveFunctionTypes = (JSONArray) tags[2];

                        // Only an entry whose type is "ADD" enables adding. node.is_slave_add is
                        // set to true here and is not reset by this method.
                        if (slaveFunctionTypes == null || slaveFunctionTypes.size() == 0) {
                        } else {
                            int size = slaveFunctionTypes.size();
                            for (int i = 0; i < size; i++) {
                                JSONObject jsonObject = slaveFunctionTypes.getJSONObject(i);
                                if ("ADD".equals(jsonObject.getString("type"))) {
                                    node.is_slave_add = true;
                                    refreshSlaveAddButton();
                                }
                            }
                        }

                        JSONArray slaveBatchOperationList = (JSONArray) tags[3];
                        // The batch bar stays hidden when no rows came back, even if batch
                        // operations are listed.
                        if (slaveBatchOperationList == null || slaveBatchOperationList.size() == 0 || list.size() == 0) {
                            setSlaveBatchOperationShow(false);
                        } else {
                            setSlaveBatchOperationShow(true);
                        }
                    }
                });
    }

    /**
     * Builds the form-style parameter map by hand (paging, slave table, master record, app,
     * sub-app type and id, optional order) and maps the response with SubAppRequestFunc. Position
     * 2 of the result goes into slave.isAdd before refreshAddButton is called.
     */
    private void getSubAppList() {
        String entId = ((EntIdProvider) getContext()).getEntId();
        String nodeId = node.node_id;
        String slaveId = slave.slaveId;
        String instanceId = node.instance_id;
        String appId = node.workflow_id;
        String slaveName = slave.slaveName;
        String slaveKey = slave.slave_key;
        String childType = slave.childType;
        String childAppId = slave.childAppId;
        SortField sortField = slave.getSortField();
        AyResponseCallback callback = new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Object[] tags = (Object[]) o;
                int count = (int) tags[0];
                List<SlaveItem> list = (List<SlaveItem>) tags[1];
                slave.isAdd = (Boolean) tags[2];

                if (list.size() > 5) {
                    showOperateButton();
                    slave.slaveItems = list.subList(0, 5);
                } else {
                    hideOperateButton();
                    slave.slaveItems = list;
                }

                // 刷新添加按钮
                refreshAddButton();
                renderItems();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("params[paging][perPage]", "15");
        params.put("params[paging][start]", "0");
        params.put("params[slaveTableId]", slaveId);
        params.put("params[masterRecordId]", instanceId);
        params.put("params[appId]", appId);
        params.put("params[subAppType]", childType);
        params.put("params[subAppId]", childAppId);
        if (!TextUtils.isEmpty("")) {
            params.put("params[condition][field]", "all");
            params.put("params[condition][symbol]", "like");
            params.put("params[condition][value]", FieldFilterUtil.filterSpecialChar(""));
        }
        // Only the first order slot is filled; with no sort field, no order parameters are sent.
        if (sortField != null) {
            params.put("params[order][0][field]", sortField.getFieldId());
            params.put("params[order][0][type]", sortField.getSortBy());
        }
        Rx.req(RetrofitManager.create(AppConfigApi.class).getSlaveDataByMaster(entId, nodeId, params),
                new SubAppRequestFunc(slaveId, slaveName, slaveKey)).subscribe(callback);
    }

    /**
     * Fetches the first 15 records of the linked child app. The map step runs before the switch to
     * the main thread and stamps each row with this slave's id and name.
     */
    private void getAssociateAppList() {
        String entId = ((EntIdProvider) getContext()).getEntId();
        String appId = node.workflow_id;
        String instanceId = node.instance_id;

        FlowRequestApi
                .getAssociateAppList(entId, "information", appId, instanceId, "", "", "", slave.childAppId, slave.childType, "", 0, 15)
                .map(new Function<Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] o) throws Exception {
                        List<SlaveItem> slaveItems = (List<SlaveItem>) o[1];
                        for (SlaveItem slaveItem : slaveItems) {
                            slaveItem.slaveId = slave.slaveId;
                            slaveItem.slaveName = slave.slaveName;
                        }
                        return o;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Object[] tags = (Object[]) o;
                        List<SlaveItem> list = (List<SlaveItem>) tags[1];
                        if (list.size() > 5) {
                            showOperateButton();
                            slave.slaveItems = list.subList(0, 5);
                        } else {
                            hideOperateButton();
                            slave.slaveItems = list;
                        }

                        renderItems();
                    }
                });
    }

    public final void loadTabItems(final String tabIndex) {
        FlowRequestApi.getSubFlowList(((EntIdProvider) getContext()).getEntId(), node.node_id, "0", "15", slave.wf_tables, node.instance_id, slave.childAppId, "information", node.workflow_id, "", slave.childAppId, tabIndex, new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                Object[] tags = (Object[]) o;
                int count = (int) tags[0];
                List<FlowData> flows = (List<FlowData>) tags[1];

                List<SlaveItem> list = new ArrayList<>();
                // Null or empty flows give an empty list, which still replaces the shown rows and
                // clears the matching cache.
                if (flows != null && flows.size() > 0) {
                    for (int i = 0; i < flows.size(); i++) {
                        SlaveItem slaveItem = new SlaveItem();
                        slaveItem.slaveId = slave.slaveId;
                        slaveItem.slaveName = slave.slaveName;
                        slaveItem.flowData = flows.get(i);
                        list.add(slaveItem);
                    }
                }

                if (list.size() > 5) {
                    showOperateButton();
                    slave.slaveItems = list.subList(0, 5);
                } else {
                    hideOperateButton();
                    slave.slaveItems = list;
                }

                // isAdd is set before refreshAddButton is called below.
                slave.isAdd = (Boolean) tags[2];

                if ("all".equals(tabIndex)) {
                    allItems.clear();
                    allItems.addAll(list);
                } else if ("todo".equals(tabIndex)) {
                    todoItems.clear();
                    todoItems.addAll(list);
                }

                refreshAddButton();

                renderItems();
            }
        });

    }

    /**
     * Four flatMap steps run in order on IO threads, each receiving the previous Boolean. Once a
     * step emits false, the later steps skip their server calls and the chain ends by emitting
     * "true" without calling createAddObservable.
     */
    @Override
    public void onAddAction(View view) {
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                /***********************1. 校验字段是否为空 */
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                        // verifyFieldList returns {passed, failure}. Only on failure is the
                        // NodeVerifyFail passed to NodeVerifyFailHandler on the main thread, and
                        // the Boolean it produces decides whether the later steps do any work.
                        Object tags[] = FlowNodeViewUtil.verifyFieldList(node.fields);
                        boolean verifyFormResult = (boolean) tags[0];
                        if (!verifyFormResult) {
                            NodeVerifyFail verifyFail = (NodeVerifyFail) tags[1];
                            return Observable.just(verifyFail)
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new NodeVerifyFailHandler(this))
                                    .observeOn(Rx.createIOScheduler());
                        }
                        return Observable.just(true);
                    }

                })
                /*************2. 唯一标识符校验*/
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Boolean aBoolean) throws Exception {
                        if (aBoolean) {

                            // if identifier check
                            List<Field> fields = node.fields;
                            // Uniqueness is checked only when the node has fields and the first
                            // field carries a table id. A record without an instance id is sent as
                            // "-1".
                            if (fields != null && !fields.isEmpty()) {
                                String table_id = fields.get(0).getTable_id();
                                if (!TextUtils.isEmpty(table_id)) {
                                    String instanceId = TextUtils.isEmpty(node.instance_id) ? "-1" : node.instance_id;
                                    return FlowRequestApi.checkFieldUnique(((EntIdProvider) getContext()).getEntId(), instanceId, fields)
                                            .map(new ReturnTrueFunction(this));
                                }
                            }
                        }
                        return Observable.just(aBoolean);
                    }
                })
                /*****************3. 标识字段校验 */
                .flatMap(new IdentifierLoadFunc(this))
                /**************4. 校验通过后继续*/
                .flatMap(new Function<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> apply(Boolean aBoolean) throws Exception {
                        return aBoolean ? createAddObservable(InfoSlaveView.this) : Observable.just("true");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String>(this) {
                    @Override
                    public void onFail(ApiException e) {
                        // Error code 1006 opens the prohibited-submit dialog with the server's
                        // message; any other failure is shown as a toast.
                        if (e.code == 1006) {
                            FormDialogUtil.showProhibitedSubmit(InfoSlaveView.this.getContext(), e.message);
                        } else {

                            activity.showToast(e.message);
                        }
                    }
                });

    }


    @Override
    public void onBatchAction(View view) {
        // The check uses slave.slaveItems, the rows currently shown, which hold at most five.
        if (slave.slaveItems.size() == 0) {
            ToastUtil.getInstance().showShortToast(ResourceIdTableA.slave_batch_empty);
        } else {
            Context context = getContext();
            MainAppInfo pMainAppInfo = new MainAppInfo();
            pMainAppInfo.setFormColorKey(((FormColorKey) context).getFormColorKey());
            // 业务id 标识符。
            pMainAppInfo.setEntId(((EntIdProvider) context).getEntId());
            // Node and slave reach the batch screen through this static slot, not through the
            // intent; the next screen that sets the slot overwrites it.
            TempCache.obj = new Object[]{node, slave};
            Intent intent = new Intent(context, InfoBatchSlaveOperationActivity.class);
            intent.putExtra("mainAppInfo", pMainAppInfo);
            intent.putExtra("type", "information");
            intent.putExtra("appId", node.workflow_id);
            // Only RESULT_OK reloads the list; any other result leaves it as it is.
            RxResult.in(activity).start(intent, new RxResultCallback() {
                @Override
                public void onResult(RxResultInfo rxResultInfo) {
                    if (rxResultInfo.getResultCode() == Activity.RESULT_OK) {
                        // 操作是否成功了？成功了需要刷新，失败了就不需要刷新
                        refreshItems();
                    }
                }
            });
        }
    }

    /**
     * Associate sections open the associate list screen; every other type opens the search screen
     * with a DetailInfo set to this slave. Both reload on RESULT_OK.
     */
    @Override
    public void onOperateAction() {
        Context context = getContext();
        MainAppInfo pMainAppInfo = new MainAppInfo();
        pMainAppInfo.setFormColorKey(((FormColorKey) context).getFormColorKey());
        // 业务id 标识符。
        pMainAppInfo.setEntId(((EntIdProvider) context).getEntId());
        Node copy = FormUtil.copyNode(node);
        if ("associate".equals(slave.slaveType)) {
            TempCache.obj = new Object[]{node, slave};
            Intent intent = new Intent(context, InfoAssociateAppListActivity.class);
            intent.putExtra("mainAppInfo", pMainAppInfo);
            intent.putExtra("appType", "information");
            RxResult.in(activity).start(intent, new RxResultCallback() {
                @Override
                public void onResult(RxResultInfo rxResultInfo) {
                    if (rxResultInfo.getResultCode() == Activity.RESULT_OK) {
                        refreshItems();
                    }
                }
            });
        } else {
            TempCache.obj = new Object[]{node, slave};
            // A DetailInfo must already be stored under "detail" in the MMKV instance named by
            // appDetailListener.getMmkvId(); the copy is then given this slave's id.
            MMKV mMKV = MMKV.mmkvWithID(appDetailListener.getMmkvId());
            DetailInfo detailInfo = (DetailInfo) ParcelHelper.copy(mMKV.decodeParcelable("detail", DetailInfo.class));
            detailInfo.setSlaveId(slave.slaveId);
            Intent intent = new Intent(context, FlowSearchSlaveItemActivity.class);
            intent.putExtra("mainAppInfo", pMainAppInfo);
            intent.putExtra("type", "information");
            intent.putExtra("slaveDetail", detailInfo);
            RxResult.in(activity).start(intent, new RxResultCallback() {
                @Override
                public void onResult(RxResultInfo rxResultInfo) {
                    if (rxResultInfo.getResultCode() == Activity.RESULT_OK) {
                        refreshItems();
                    }
                }
            });

        }

    }


    /**
     * Both child-page handlers notify only on RESULT_OK; a null result is ignored.
     */
    public final void onAddResult(RxResultInfo result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            notifySlaveChanged();
        }
    }

    public final void onChildAddResult(RxResultInfo result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            notifySlaveChanged();
        }
    }

    /**
     * 打开新增界面。
     */
    public final void openAddSlave() {

        // Launches the new-row screen with copies of node and slave, plus a DetailInfo whose
        // record id for this slave is "-1", the same value the uniqueness check sends when there
        // is no instance id.
        Context context = getContext();
        MainAppInfo pMainAppInfo = new MainAppInfo();
        pMainAppInfo.setFormColorKey(((FormColorKey) context).getFormColorKey());
        // 业务id 标识符。
        pMainAppInfo.setEntId(((EntIdProvider) context).getEntId());

        MMKV mMKV = MMKV.mmkvWithID(appDetailListener.getMmkvId());

        DetailInfo detailInfo = (DetailInfo) ParcelHelper.copy(mMKV.decodeParcelable("detail", DetailInfo.class));
        detailInfo.setSlaveId(slave.slaveId);
        detailInfo.putRecordId(slave.slaveId, "-1");
        Intent intent = new Intent(context, InfoSlaveNewActivity.class);
        intent.putExtra("app", pMainAppInfo);
        intent.putExtra("mainAppInfo", pMainAppInfo);
        intent.putExtra("node", FormUtil.copyNode(node));
        intent.putExtra("slave", FormUtil.copySlave(slave));
        intent.putExtra("slaveDetail", detailInfo);
        RxResult.in(activity).start(intent, new RxResultCallback() {
            @Override
            public void onResult(RxResultInfo rxResultInfo) {

                if (rxResultInfo.getResultCode() == Activity.RESULT_OK) {
                    notifySlaveChanged();
                    Intent intent = (Intent) rxResultInfo.getData();
                    // On RESULT_OK the result intent must be non-null. If it has continueAdd set,
                    // the screen is opened again right after notifying, so rows can be added one
                    // after another.
                    if (intent.getBooleanExtra("continueAdd", false)) {
                        openAddSlave();
                    }
                }
            }
        });

    }

    /**
     * 打开子应用添加界面。
     */
    public final void openChildDetail() {
        // A workflow child gets a FlowParam with a title and workflow tables; any other child type
        // gets an InfoParam. Both set action 1 and the master table and record from node, and each
        // sends its result to its own handler.
        String entId = ((EntIdProvider) getContext()).getEntId();
        if ("workflow".equals(slave.childType)) {
            FlowParam flowParam = new FlowParam(activity, slave.childAppId);
            flowParam.setEntId(entId);
            flowParam.setTitle(slave.slaveName);
            flowParam.setAction(1);
            flowParam.setMasterTableId(node.node_id);
            flowParam.setMasterRecordId(node.instance_id);
            flowParam.setTableIds(slave.wf_tables);
            AppCenterServiceUtil.getAppConfigManagerService().navigateChildDetailPage(flowParam, rxResultInfo -> onAddResult(rxResultInfo));
        } else {
            InfoParam infoParam = new InfoParam(activity, slave.childAppId);
            infoParam.setEntId(entId);
            infoParam.setAction(1);
            infoParam.setMasterTableId(node.node_id);
            infoParam.setMasterRecordId(node.instance_id);
            AppCenterServiceUtil.getAppConfigManagerService().navigateChildDetailPage(infoParam, rxResultInfo -> onChildAddResult(rxResultInfo));
        }
    }
}
