/*
 * A slave-table row inside an information node. onBind renders the record's field texts, with an
 * edit icon when the node is current and editable. A tap on the row opens InfoSlaveDetailActivity.
 * The onSubmitClick handler given to renderItemViews runs submit, a chain of local validation,
 * server validation, identifier lookup and save, which on success opens
 * InfoSlaveModifyDialogActivity for this record. A modify result can chain on to the next editable
 * record. Data for those activities goes through the SlaveCache singleton under random keys, and
 * the view acts as the ProgressDialogCallBack that forwards to the activity's progress indicator.
 */
package com.altano.coreflow.info.view.slaveitem;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altano.appresource.util.ParcelHelper;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.AnimRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.info.InfoSlaveDetailActivity;
import com.altano.coreflow.info.InfoSlaveModifyDialogActivity;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.altano.coreflow.workflow.core.view.SlaveItemView;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.fontlib.FontIconUtil;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class InfoSlaveItemView extends SlaveItemView implements ProgressDialogCallBack {
    public static final int DEFAULT_POSITION = 0;

    public InfoSlaveItemView(Context context) {
        super(context);
    }

    public InfoSlaveItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoSlaveItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Saves only on a true flag; a false flag reaches the subscriber, whose onSuccess then returns
     * without opening the dialog.
     */
    private ObservableSource<Boolean> saveIfChanged(Boolean flag) {
        if (flag) {
            return saveRecord();
        }
        return Observable.just(false);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    /**
     * After the result is handled, a needNextEdit flag reopens the dialog from nextEditPosition;
     * openModifyDialog adds one, so position 2 opens record 3, and the default -1 opens record 0.
     */
    private void onModifyResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo.getResultCode() != RESULT_OK) {
            return;
        }
        // 处理结果
        handleResult(rxResultInfo.getData());
        // 继续编辑下一条
        if (rxResultInfo.getData() != null
                && rxResultInfo.getData().getBooleanExtra("needNextEdit", false)) {
            int nextIndex = rxResultInfo.getData().getIntExtra("nextEditPosition", -1);
            openModifyDialog(true, nextIndex);
        }
    }

    /**
     * Unlike the modify result, this one also needs non-null data, and it is handled by
     * handleOperateResult.
     */
    private void onDetailResult(RxResultInfo rxResultInfo) {
        if (rxResultInfo.getResultCode() != RESULT_OK
                || rxResultInfo.getData() == null) {
            return;
        }
        // 处理结果
        handleOperateResult(rxResultInfo.getData());
    }


    @Override
    public void onBind() {
        // 绑定所有字段
        List normalTextList = FlowNodeViewUtil.buildFieldItems(
                getContext(), slaveItem.fields,
                fieldList, slaveItem.disable != 0
        );
        // 可编辑时显示编辑图标

        String editIcon = "";
        // The edit icon stays an empty string unless the node is current and canEdit allows
        // editing.
        if (node.is_current_node && canEdit()) {
            editIcon = FontIconUtil.getInstance().getIcon("直接编辑");
        }

        FlowNodeViewUtil.renderItemViews(
                container,
                normalTextList,
                editIcon,
                this::onSubmitClick,
                v -> {
                    if (FastClickUtil.isFastDoubleClick()) return;

                    // 禁止操作弹窗
                    ToastUtil.getInstance().showToast(
                            ResourceIdTableA.slave_item_not_editable, ToastUtil.TOAST_TYPE.WARNING
                    );
                }
        );
    }


    @Override
    public void onItemClick() {
        Context context = getContext();
        // 初始化参数
        MainAppInfo appInfo = new MainAppInfo();
        // The context must implement both FormColorKey and EntIdProvider, or these casts throw.
        appInfo.setFormColorKey(((FormColorKey) context).getFormColorKey());
        appInfo.setEntId(((EntIdProvider) context).getEntId());
        // Detail data is read under the key "detail" from the MMKV store whose id
        // appDetailListener supplies.
        DetailInfo detailInfo = MMKV.mmkvWithID(appDetailListener.getMmkvId())
                .decodeParcelable("detail", DetailInfo.class);
        detailInfo = (DetailInfo) ParcelHelper.copy(detailInfo);
        detailInfo.setSlaveId(slave.slaveId);
        // 缓存参数
        List<Field> fields = node.fields;
        SlaveCache fieldCache = SlaveCache.getInstance();
        // The shared field list is replaced whole by this node's fields, so entries from an
        // earlier item are cleared first.
        fieldCache.fieldList.clear();
        fieldCache.fieldList.addAll(fields);
        // The slave is cached under randomToken, and the same token goes in the intent as
        // getSlaveItemId so the detail screen can look it up.
        SlaveCache.getInstance().slaveMap.put(randomToken, slave);
        // 跳转详情
        Intent intent = new Intent(context, InfoSlaveDetailActivity.class);
        intent.putExtra("mainAppInfo", appInfo);
        intent.putExtra("node", FormUtil.copyNode(node));
        intent.putExtra("slaveItemId", slaveItem.id);
        intent.putExtra("getSlaveItemId", randomToken);
        intent.putExtra("slaveDetail", detailInfo);

        // The detail screen's result comes back through onDetailResult.
        RxResult.in(activity).start(intent, this::onDetailResult);
    }

    @Override
    public void hideProgressDialog() {
        activity.hideProgress();
    }

    /**
     * @param nextEdit 是否编辑下一条
     */
    public final void openModifyDialog(boolean nextEdit, int position) {
        // position is the index just before the record to open. With list size 3, position 2 gives
        // nextPosition 3 and the no-more-records toast. The -1 that submit passes gives 0, so an
        // empty list also ends here.
        int nextPosition = position + 1;
        if (nextPosition >= slave.slaveItems.size()) {
            ToastUtil.getInstance().showShortToast(ResourceIdTableA.no_more_records);
            return;
        }
        // With nextEdit false, the view's own record is used whatever the position.
        SlaveItem slaveItem;
        if (nextEdit) {
            slaveItem = slave.slaveItems.get(nextPosition);
        } else {
            slaveItem = this.slaveItem;
        }

        // A record is editable only on the current node with a non-null permission that has
        // access_edit set.
        boolean isEdit = true;
        if (!node.is_current_node
                || slaveItem.slaveItemPermission == null
                || !slaveItem.slaveItemPermission.access_edit) {
            isEdit = false;
        }
        // 若不能编辑, 则获取下一条
        if (!isEdit) {
            // Each recursive call moves one index forward, so it stops at the first editable
            // record or at the size check.
            openModifyDialog(true, nextPosition);
            return;
        }

        Context context = getContext();
        // 初始化参数
        MainAppInfo appInfo = new MainAppInfo();
        appInfo.setFormColorKey(((FormColorKey) context).getFormColorKey());
        appInfo.setEntId(((EntIdProvider) context).getEntId());

        DetailInfo detailInfo = MMKV.mmkvWithID(appDetailListener.getMmkvId())
                .decodeParcelable("detail", DetailInfo.class);
        detailInfo = (DetailInfo) ParcelHelper.copy(detailInfo);
        detailInfo.setSlaveId(slave.slaveId);
        // This record's id is stored under the slave id in the copied detail data sent to the
        // dialog.
        detailInfo.putRecordId(slave.slaveId, slaveItem.id);


        // A new ArrayList is built because putParcelableArrayListExtra takes an ArrayList.
        ArrayList normalTextList = new ArrayList<>(FlowNodeViewUtil.buildFieldItems(
                context, slaveItem.fields,
                fieldList,
                slaveItem.disable != 0
        ));
        // 缓存参数
        SlaveCache.getInstance().slaveItemMap.put(randomCode, slaveItem);
        SlaveCache.getInstance().slaveMap.put(randomCode, slave);
        // 跳转编辑弹窗
        Intent intent = new Intent(context, InfoSlaveModifyDialogActivity.class);
        intent.putExtra("mainAppInfo", appInfo);
        intent.putExtra("node", FormUtil.copyNode(node));
        intent.putExtra("getSlaveItemId", randomCode);
        intent.putParcelableArrayListExtra("slaveItemValueList", normalTextList);
        intent.putExtra("deleteBtnVisible", canDelete());
        intent.putExtra("slaveDetail", detailInfo);

        RxResult
                .in(activity)
                .start(intent, this::onModifyResult);
        // The enter animation is set right after the start call, with no exit animation for the
        // current screen.
        activity.overridePendingTransition(AnimRes.modify_dialog_enter, 0);
    }

    /**
     * 提交子表项修改
     */
    public final void submit() {
        // self refers to the view, because inside the anonymous Functions below this is the
        // Function.
        final InfoSlaveItemView self = this;
        // Steps run in order on IO: local checks, server validation, identifier values, then save;
        // a false value at any step is passed on, so the save is skipped and no dialog opens.
        Observable
                .just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Boolean s) {
                        // 校验字段
                        Object[] array = FlowNodeViewUtil.verifyFieldList(node.fields);
                        // 校验不通过
                        if (!(boolean) array[0]) {
                            NodeVerifyFail verifyFail = (NodeVerifyFail) array[1];
                            // The failure is shown on the main thread through VerifyFailFunction,
                            // then work returns to IO; the Boolean that function returns goes to
                            // the next step.
                            return Observable.just(verifyFail)
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    // 显示
                                    .map(new VerifyFailFunction(this))
                                    .observeOn(Rx.createIOScheduler());
                        }
                        return Observable.just(true);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Boolean s) {
                        // 有效性不通过
                        if (!s) {
                            return Observable.just(s);
                        }
                        List<Field> fieldList = node.fields;
                        String tableId = null;
                        // The table id comes from the first field; with no fields or an empty id,
                        // server validation is skipped and true is passed on.
                        if (fieldList != null && !fieldList.isEmpty()) {
                            tableId = fieldList.get(DEFAULT_POSITION).getTable_id();
                        }
                        if (TextUtils.isEmpty(tableId)) {
                            return Observable.just(s);
                        }
                        String instanceId = node.instance_id;
                        if (TextUtils.isEmpty(instanceId)) {
                            // An empty instance id is sent as "-1".
                            instanceId = "-1";
                        }
                        // 执行校验结果
                        return FlowRequestApi.validateFields(
                                ((EntIdProvider) getContext()).getEntId(),
                                instanceId,
                                fieldList)
                                .map(new ReturnTrueFunction(this));
                    }
                })
                .flatMap(new IdentifierFieldLoader(this))
                .flatMap(flag -> self.saveIfChanged(flag))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Boolean>(this) {
                    @Override
                    public void onSuccess(@NonNull Boolean s) {
                        if (!s) {
                            return;
                        }
                        // After a successful save, the dialog opens for this view's own record,
                        // since false with -1 selects this.slaveItem.
                        openModifyDialog(false, -1);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        activity.showToast(e.message);
                    }
                });
    }


    /**
     * Sends all of the node's fields with empty strings for the three text arguments; any response
     * maps to TRUE, and request errors reach the submit subscriber's onFail.
     */
    public final Observable<Boolean> saveRecord() {

        String entId = ((EntIdProvider) getContext()).getEntId();

        return FlowRequestApi.saveNodeData(
                entId,
                node.node_id,
                node.instance_id,
                node.workflow_id,
                "",
                "",
                node.fields,
                ""
        ).map(new Function() {
            @Override
            public Object apply(@NonNull Object o) {
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void showProgressDialog() {
        activity.showProgress();
    }


}
