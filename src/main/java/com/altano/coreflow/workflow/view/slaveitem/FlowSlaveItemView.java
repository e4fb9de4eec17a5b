/*
 * Renders one slave record of a workflow node and drives viewing and editing it. onBind draws the
 * record's fields. Tapping the edit icon runs an RxJava chain: SlaveItemVerifier, then
 * NodeVerifyFunction, then IdentifierCheckFunction, and finally ValidateThenSubmitFunction, which
 * saves the master form through verifyAndSave only when every check passed. A successful save then
 * calls editItem. editItem launches the modify dialog activity, skipping records the user cannot
 * edit, and can chain into a later record when the dialog asks for it. onItemClick opens the
 * detail activity. In both activity paths a result code of 1000 finishes the hosting activity with
 * RESULT_OK.
 */
package com.altano.coreflow.workflow.view.slaveitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ParcelHelper;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormCacheKey;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.FlowSlaveDetailActivity;
import com.altano.coreflow.workflow.FlowSlaveModifyDialogActivity;
import com.altano.coreflow.workflow.core.view.SlaveItemView;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.model.slave.SlaveItemField;
import com.galveza.fontlib.FontIconUtil;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class FlowSlaveItemView extends SlaveItemView implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;

    public FlowSlaveItemView(Context context) {
        super(context);
    }

    public FlowSlaveItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowSlaveItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBind() {
        // Any nonzero disable flag counts as disabled, and buildFieldItems receives that flag.
        boolean isDisable = slaveItem.disable != 0;
        List<SlaveItemField> itemFieldList = FlowNodeViewUtil.buildFieldItems(getContext(), slaveItem.fields, fieldList, isDisable);
        // The edit icon appears only when canEdit() is true; otherwise an empty string is passed.
        String directlyEdit = canEdit() ? FontIconUtil.getInstance().getIcon("直接编辑") : "";
        FlowNodeViewUtil.renderItemViews(container, itemFieldList, directlyEdit, new View.OnClickListener() {
            // The chain starts from TRUE and runs on IO schedulers. Each step passes a Boolean on,
            // and a false value makes NodeVerifyFunction and IdentifierCheckFunction return at
            // once, so no later request is made. Only the final string reaches SlaveSaveObserver,
            // on the main thread.
            @Override
            public void onClick(View v) {
                // Verify the master form, check identifiers and save it before editing the slave item
                Observable.just(Boolean.TRUE)
                        .subscribeOn(Rx.createIOScheduler())
                        .observeOn(Rx.createIOScheduler())
                        .flatMap(new SlaveItemVerifier(FlowSlaveItemView.this))
                        .flatMap(new NodeVerifyFunction(FlowSlaveItemView.this))
                        .flatMap(new IdentifierCheckFunction(FlowSlaveItemView.this))
                        .flatMap(new ValidateThenSubmitFunction(FlowSlaveItemView.this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SlaveSaveObserver(FlowSlaveItemView.this, new SlaveSaveCallback(FlowSlaveItemView.this)));
            }
        }, new View.OnClickListener() {
            // Shows a warning that this slave record cannot be edited. Fast repeated taps are
            // dropped so the toast is not stacked.
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastDoubleClick()) {
                    ToastUtil.getInstance().showToast(ResourceIdTableA.slaveEditDisabledTip, ToastUtil.TOAST_TYPE.WARNING);
                }
            }
        });
    }

    @Override
    public void onItemClick() {

        // The context must implement FormColorKey, EntIdProvider and FormCacheKey; each cast
        // throws ClassCastException otherwise.
        Context context = getContext();
        Intent intent;
        MainAppInfo mainAppInfo = new MainAppInfo();
        mainAppInfo.setFormColorKey(((FormColorKey) context).getFormColorKey());
        mainAppInfo.setEntId(((EntIdProvider) context).getEntId());

        // Loads the detail parcel stored under the key "detail" in the MMKV instance named by the
        // listener's cache id, then tags it with this slave's id before it is sent on.
        DetailInfo detailInfo = (DetailInfo) ParcelHelper.copy(MMKV.mmkvWithID(appDetailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class));
        detailInfo.setSlaveId(slave.slaveId);
        String formCacheKey = ((FormCacheKey) context).getFormCacheKey();
        // The node and slave travel to the detail activity as a two-element array in
        // TempCache.obj, outside the intent.
        TempCache.obj = new Object[]{node, slave};

        intent = new Intent(context, FlowSlaveDetailActivity.class);
        intent.putExtra("formCacheKey", formCacheKey);
        intent.putExtra("mainAppInfo", mainAppInfo);
        intent.putExtra("slaveItemId", slaveItem.id);
        intent.putExtra("slaveDetail", detailInfo);
        RxResult.in(activity).start(intent, new RxResultCallback() {
            @Override
            public void onResult(RxResultInfo info) {
                // RESULT_OK with data goes to handleOperateResult. Code 1000 closes the hosting
                // activity with RESULT_OK. Any other result is ignored.
                if (info.getResultCode() == Activity.RESULT_OK && info.getData() != null) {
                    handleOperateResult(info.getData());
                } else if (info.getResultCode() == 1000) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    /**
     * When forcePass is true, the target is the record at position + 1; otherwise it is this
     * view's own record. A record without edit permission is skipped by recursing with the next
     * position. Example: with 3 items, editItem(true, 0) tries index 1; if that is not editable it
     * calls editItem(true, 1), which tries index 2; if that fails too, editItem(true, 2) finds 3
     * >= 3 and shows the no-more-items toast. The call editItem(false, -1) tests 0 >= size, so an
     * empty list only shows the toast.
     */
    public final void editItem(boolean forcePass, int position) {
        if (position + 1 >= slave.slaveItems.size()) {
            ToastUtil.getInstance().showShortToast(ResourceIdTableA.noMoreItemsTip);
            return;
        }

        SlaveItem modifyItem = forcePass ? slave.slaveItems.get(position + 1) : slaveItem;
        // A null permission object counts as having no edit access.
        if (modifyItem.slaveItemPermission == null || !modifyItem.slaveItemPermission.access_edit) {
            editItem(true, position + 1);
            return;
        }

        Context context = getContext();
        Intent intent;
        MainAppInfo mainAppInfo = new MainAppInfo();
        mainAppInfo.setFormColorKey(((FormColorKey) context).getFormColorKey());
        mainAppInfo.setEntId(((EntIdProvider) context).getEntId());


        DetailInfo detailInfo = (DetailInfo) ParcelHelper.copy(MMKV.mmkvWithID(appDetailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class));
        detailInfo.setSlaveId(slave.slaveId);
        // The chosen record's id is stored under the slave id, so the detail parcel points at the
        // record being edited.
        detailInfo.putRecordId(slave.slaveId, modifyItem.id);

        List<SlaveItemField> slaveItemFields = FlowNodeViewUtil.buildFieldItems(context, modifyItem.fields, fieldList, modifyItem.disable != 0);
        ArrayList<SlaveItemField> itemFieldList = new ArrayList<>(slaveItemFields);

        // The record and slave are put into SlaveCache under randomCode, and the same code is sent
        // in the intent as getSlaveItemId.
        SlaveCache.getInstance().slaveItemMap.put(randomCode, modifyItem);
        SlaveCache.getInstance().slaveMap.put(randomCode, slave);
        Node newNode = FormUtil.copyNode(node);
        String formCacheKey = ((FormCacheKey) context).getFormCacheKey();
        intent = new Intent(context, FlowSlaveModifyDialogActivity.class);
        intent.putExtra("formCacheKey", formCacheKey);
        intent.putExtra("mainAppInfo", mainAppInfo);
        intent.putExtra("node", newNode);
        intent.putExtra("slaveId", slave.slaveId);
        intent.putExtra("getSlaveItemId", randomCode);
        intent.putParcelableArrayListExtra("slaveItemValueList", itemFieldList);
        intent.putExtra("deleteBtnVisible", canDelete());
        intent.putExtra("slaveDetail", detailInfo);
        RxResult.in(activity).start(intent, new RxResultCallback() {
            @Override
            public void onResult(RxResultInfo info) {
                // On RESULT_OK, a delete flag reports the record deleted and stops there.
                // Otherwise the record is reported changed, the next record is opened when
                // needNextEdit is set, and the data goes to handleResult. A missing
                // nextEditPosition defaults to -1, so editItem(true, -1) starts its search at
                // index 0.
                if (info.getResultCode() == Activity.RESULT_OK) {
                    Intent data = info.getData();
                    boolean isDelete = data != null && data.getBooleanExtra("delete", false);
                    if (isDelete) {
                        slaveItemChangeListener.onItemDeleted(modifyItem);
                        return;
                    }

                    slaveItemChangeListener.onItemChanged(modifyItem);

                    if (info.getData() != null && info.getData().getBooleanExtra("needNextEdit", false)) {
                        int nextEditPosition = info.getData().getIntExtra("nextEditPosition", -1);
                        editItem(true, nextEditPosition);
                    }

                    handleResult(info.getData());
                } else if (info.getResultCode() == 1000) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
        // Runs right after the activity starts: the new screen uses the enter animation, and 0
        // means no exit animation for the current one.
        activity.overridePendingTransition(AnimRes.enterAnim, 0);
    }

    /**
     * Parses the save response as JSON and stores its recordId as the node's master record id, so
     * later checks send that id instead of -1. A missing recordId stores null. The method always
     * returns "true".
     */
    private String saveRecordId(String data) {
        JSONObject json = JSON.parseObject(data);
        String recordId = json.getString("recordId");
        node.setMasterRecordId(recordId);
        return "true";
    }

    /**
     * Saves the node's fields for this slave. The first map records the returned id. The second
     * map runs on the main thread and calls editItem(false, -1), which opens this view's own
     * record, then passes the string on. ValidateThenSubmitFunction and
     * SubmitIdentifierCheckCallback both call this method.
     */
    public final Observable<String> verifyAndSave() {
        String entId = ((EntIdProvider) getContext()).getEntId();
        return FlowRequestApi.saveSlaveRecord(entId, node.workflow_id, node.instance_id, node.node_id, slave.slaveId, node.fields)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String data) {
                        return saveRecordId(data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String data) {
                        editItem(false, -1);
                        return data;
                    }
                });
    }
}
