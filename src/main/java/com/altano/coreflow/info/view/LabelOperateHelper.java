/*
 * Runs the rename, delete and set-default operations for one label against AppConfigApi, each sent
 * through Rx.req with its own mapper and callback. showOperateDialog picks rename or delete from
 * the model's type and sends a request only when OK is pressed. updateLabelDefault sends its
 * request at once; on success it updates the host adapter and broadcasts the change over EventBus.
 * As a ProgressDialogCallBack it forwards progress show and hide to whichever base activity the
 * context is. The constructor does not set entId, module, appId or host, so the caller must assign
 * them before any request.
 */
package com.altano.coreflow.info.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.event.ListLabelMoreOperateEvent;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.R;
import com.altano.coreflow.info.adapter.InfoLabelAdapter;
import com.altano.coreflow.info.model.InfoLabelOperateModel;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.LabelDefaultMapper;
import com.altano.coreflow.proce.interfImpl.StatusOnlyMapper;
import com.altano.coreflow.proce.interfImpl.StatusResultStringMapper;
import com.galveza.view.AlertDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 标签的详细操作类
 */
public class LabelOperateHelper implements ProgressDialogCallBack {
    /**
     * Cast to InfoLabelAdapter when the set-default request succeeds, so it must be that adapter
     * or the success handler throws ClassCastException.
     */
    public LabelHost host;
    public List<InfoLabelOperateModel> models;
    public String labelId;
    public String defaultName;
    public int position;
    public Context context;
    public String module;
    public String appId;
    public String entId;

    public LabelOperateHelper(Context context, Fragment fragment, List<InfoLabelOperateModel> models, String labelId, String defaultName, int position) {
        this.context = context;
        this.models = models;
        this.labelId = labelId;
        this.defaultName = defaultName;
        this.position = position;
    }

    /**
     * 弹出编辑和删除的dialog
     */
    public final void showOperateDialog(InfoLabelOperateModel model) {
        // Type 3 shows an editable rename dialog and type 4 a plain delete confirmation. For any
        // other type, OK matches no case and the dialog stays open.
        final AlertDialog dialog = new AlertDialog(context);
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.setMessage(model.getType() == 3 ? R.string.id_query_is_Label_Rename : R.string.id_query_is_labelDel);
        if (model.getType() == 3) {
            dialog.setTipTextGravity(Gravity.START);
            dialog.isVisible(true);
            // Caps the input at 8 characters and prefills it with the current name cut to fit,
            // e.g. "ProjectAlpha" becomes "ProjectA". defaultName must be non-null for type 3.
            dialog.setMaxLength(8);
            dialog.setHint(context.getString(R.string.id_input));
            dialog.setMsg(defaultName.length() > 8 ? defaultName.substring(0, 8) : defaultName);
        }
        // The positive button carries the cancel text and only dismisses; the negative button
        // carries the OK text and runs the operation.
        dialog.setPositiveButton(context.getString(R.string.id_cancel), v -> {
            dialog.dismiss();
        });
        dialog.setNegativeButton(context.getString(R.string.id_ok), (View.OnClickListener) v -> {
            switch (model.getType()) {
                case 3: //update
                    // An empty name shows a toast through whichever base activity the context is
                    // and returns early. The dialog stays open and no request is sent.
                    if (TextUtils.isEmpty(dialog.getMsg())) {
                        if (context instanceof com.altano.appresource.BaseActivity2) {
                            ((BaseActivity2) context).showToast(R.string.id_query_is_input_labelname);
                        }
                        if (context instanceof com.altano.appresource.BaseActivity) {
                            ((BaseActivity) context).showToast(R.string.id_query_is_input_labelname);
                        }
                        return;
                    }
                    //rename
                    String name = dialog.getMsg();
                    RenameLabelCallback callback = new RenameLabelCallback(this, this, name);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("labelId", labelId);
                    // The new name is sent under the bracketed key params[name], alongside the
                    // label id.
                    params.put("params[name]", name);
                    Rx.req(RetrofitManager.create(AppConfigApi.class).saveCustomLabel(entId, module, appId, params), new StatusResultStringMapper()).subscribe(callback);
                    // The dialog closes right after subscribing; RenameLabelCallback reports the
                    // outcome.
                    dialog.dismiss();
                    break;
                case 4: //delete
                    Rx.req(RetrofitManager.create(AppConfigApi.class).deleteLabel(entId, labelId), new StatusOnlyMapper()).subscribe(new DeleteLabelCallback(this, this));
                    dialog.dismiss();
                    break;
            }
        });
    }

    /**
     * Sends the label's default flag: "1" makes this label the default, and any other value clears
     * it. On success, the adapter's selectedLabelId becomes this label id or "", a
     * ListLabelMoreOperateEvent with "default" carries the same id to EventBus subscribers, and
     * the list redraws. A failure only shows an error toast.
     */
    public final void updateLabelDefault(String value) {

        AyResponseCallback<String> callback = new AyResponseCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                if ("1".equals(value)) {
                    ToastUtil.getInstance().showToast(R.string.id_query_label_default_success, ToastUtil.TOAST_TYPE.SUCCESS);
                    String selectedId = LabelOperateHelper.this.labelId;
                    InfoLabelAdapter adapter = (InfoLabelAdapter) host;
                    adapter.selectedLabelId = selectedId;
                    ListLabelMoreOperateEvent event = new ListLabelMoreOperateEvent("default", selectedId, null);
                    EventBus.getDefault().post(event);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.getInstance().showToast(R.string.id_query_defautl_mult, ToastUtil.TOAST_TYPE.SUCCESS);
                    InfoLabelAdapter adapter = (InfoLabelAdapter) host;
                    adapter.selectedLabelId = "";
                    ListLabelMoreOperateEvent event = new ListLabelMoreOperateEvent("default", "", null);
                    EventBus.getDefault().post(event);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ApiException error) {
                ToastUtil.getInstance().showToast(error.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("labelId", labelId);
        params.put("default", value);
        params.put("module", module);
        params.put("appId", appId);
        Rx.req(RetrofitManager.create(AppConfigApi.class).setLabelDefault(entId, params), new LabelDefaultMapper()).subscribe(callback);
    }


    @Override
    public void hideProgressDialog() {
        // The two checks run independently; a context that is neither base activity gets no
        // progress UI.
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).hideProgress();
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).hideProgress();
        }
    }

    @Override
    public void showProgressDialog() {
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).showProgress();
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress();
        }
    }

    public interface LabelHost {
    }
}
