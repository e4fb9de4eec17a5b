/*
 * Handles the server reply to turning one subscribed app, or all of them, on or off from
 * SubscribeAppManagerActivity, and writes the results straight into that activity's fields.
 * Position -1 stands for the all-apps switch. Any other value is the index of one app in both the
 * activity's list and its adapter. Both outcomes clear the activity's requesting flag.
 */
package com.galveza.messagecenter.callback;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.SubscribeAppManagerActivity;
import com.galveza.component_chat.models.SubscribeAppBean;

public class SubscribeAppStatusCallback extends AyResponseCallback<String> {

    public final SubscribeAppManagerActivity activity;

    public final int position;

    public final boolean enabled;

    public SubscribeAppStatusCallback(SubscribeAppManagerActivity activity, int position, boolean enabled) {
        this.activity = activity;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.requesting = false;
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        if (position == -1) {//恢复全部开关的原状态，不触发监听
            // Sets the switch to the opposite of the requested state without firing its change
            // listener, which restores the state from before the tap.
            activity.binding.switchButton.setCheckedImmediatelyNoEvent(!enabled);
        }else {
            // Rebinding the row redraws its switch from the unchanged list entry, which undoes the
            // tap.
            activity.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onSuccess(String o) {
        super.onSuccess(o);
        activity.requesting = false;
        if (position != -1) {//更新数据
            activity.appList.get(position).setAppStatus(enabled);
            // The list entry is updated first, so onAppStatusChanged runs with the new status
            // already stored.
            activity.onAppStatusChanged();
        }else {//一键操作成功
            // The title shows the enable-all or disable-all text to match the requested state.
            // Every app entry is then set to that state, and the whole list is redrawn.
            activity.binding.titleText.setText(enabled ? R.string.qy_messagecenter_enable_all : R.string.qy_messagecenter_disable_all);
            for (SubscribeAppBean appBean :
                    activity.appList) {
                appBean.setAppStatus(enabled);
            }
            activity.adapter.notifyDataSetChanged();
        }
    }
}
