/*
 * Handles the refresh reply for an info detail. On success it writes the node's record id into the
 * detail info kept in MMKV, then reruns the activity's init. On failure, code 1007 shows a load
 * error in place, and any other code shows a toast and closes the activity.
 */
package com.altano.coreflow.info;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.StringRes;
import com.tencent.mmkv.MMKV;

public class InfoDetailRefreshCallback extends AyResponseCallback<String> {

    public final InfoDetailActivity activity;

    public InfoDetailRefreshCallback(InfoDetailActivity activity, ProgressDialogCallBack progressDialog) {
        super(progressDialog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        MMKV mmkv = MMKV.mmkvWithID(activity.detailListener.getMmkvId());
        DetailInfo detailInfo = mmkv.decodeParcelable("detail", DetailInfo.class);
        // The stored DetailInfo must exist; the record id is put under nodeId and the object is
        // written back under the same "detail" key before init runs.
        detailInfo.putRecordId(activity.nodeId, activity.instanceId);
        mmkv.encode("detail", detailInfo);
        activity.init();
    }

    @Override
    public void onFail(ApiException e) {
        if (e.code == 1007) {
            final String message = activity.getString(StringRes.recordLoadError);
            activity.showLoadError(message);
        } else {
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            activity.finish();
        }
    }
}
