/*
 * Loads the apps shown by SubscribeAppManagerActivity from the appConfig field of a JSON reply.
 * The parsed apps replace the contents of the activity's appList, and then the adapter and
 * recycler view are refreshed. Next, each app gets a flat list of its notice types: to-do items
 * first, then notification items, each tagged with a localized type label. The same pass works out
 * the state of switchButton. On failure the list is left as it was, an error toast shows the
 * exception message, and the recycler view's request is finished with true as its first argument.
 */
package com.galveza.messagecenter.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.SubscribeAppManagerActivity;
import com.galveza.component_chat.models.SubscribeAppBean;
import com.galveza.component_chat.models.SubscribeType;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAppLoadCallback extends AyResponseCallback {

    public final SubscribeAppManagerActivity activity;

    public SubscribeAppLoadCallback(SubscribeAppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        activity.binding.recyclerView.onFinishRequest(true, false);
    }

    @Override
    public void onSuccess(Object data) {
        String json = (String) data;
        super.onSuccess(json);
        JSONObject object = JSON.parseObject(json);
        // getString returns the appConfig value as JSON text, which parseArray then turns into
        // SubscribeAppBean objects.
        String string = object.getString("appConfig");
        List<SubscribeAppBean> list = JSON.parseArray(string, SubscribeAppBean.class);
        // appList is emptied and refilled in place, so the same list object stays held by the
        // activity.
        activity.appList.clear();
        activity.appList.addAll(list);
        activity.adapter.notifyDataSetChanged();
        activity.binding.recyclerView.onFinishRequest(false, false);

        // the "all" switch is on only when every app is subscribed
        boolean temp = true;
        for (SubscribeAppBean appBean : activity.appList) {
            ArrayList<SubscribeType.SubscribeTypeItem> items = new ArrayList<>();
            SubscribeType subscribeType = appBean.getAppNoticeType();
            // The items are changed in place: their type is overwritten with the label, so the
            // same objects sit both in the SubscribeType lists and in the new flat list.
            for (SubscribeType.SubscribeTypeItem item : subscribeType.getToDeal()) {
                item.setType(AppResourceUtils.getResourceString(activity, R.string.qy_messagecenter_todo_class));
                items.add(item);
            }
            for (SubscribeType.SubscribeTypeItem item : subscribeType.getNotification()) {
                item.setType(AppResourceUtils.getResourceString(activity, R.string.qy_messagecenter_notification_class));
                items.add(item);
            }
            // The flat list is rebuilt on every load, so repeated loads do not add duplicate
            // items.
            appBean.setSubscribeTypeItems(items);
            if (!appBean.isAppStatus()) {
                temp = false;
            }
        }
        // For example, three apps with statuses on, off and on leave temp false. An empty appList
        // leaves it true.
        activity.binding.switchButton.setCheckedImmediatelyNoEvent(temp);
    }
}
