/*
 * Turns the notice-type settings response into the flat row list shown by
 * SubscribeTypeSettingsActivity. The body's "noticeType" field is parsed into a SubscribeType. The
 * activity's typeList is then rebuilt as tips, divider, group and item rows in display order, and
 * the recycler view is told whether the load failed. A failed request or a missing noticeType
 * reports failure and leaves the list untouched.
 */
package com.galveza.messagecenter.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.SubscribeTypeSettingsActivity;
import com.galveza.component_chat.models.SubscribeType;

import java.util.List;

public class SubscribeTypeLoadCallback extends AyResponseCallback<String> {

    public final SubscribeTypeSettingsActivity activity;

    public SubscribeTypeLoadCallback(SubscribeTypeSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
        activity.binding.recyclerView.onFinishRequest(true, false);
    }

    @Override
    public void onSuccess(String o) {
        super.onSuccess(o);
        JSONObject jsonObject = JSON.parseObject(o);
        // A missing "noticeType" key yields a null SubscribeType, which takes the failure branch
        // below.
        SubscribeType subscribeType = JSON.parseObject(jsonObject.getString("noticeType"), SubscribeType.class);
        if (subscribeType != null) {
            // The list is cleared only after a successful parse, so a failed load keeps the
            // previous rows.
            activity.typeList.clear();
            List<SubscribeType.SubscribeTypeItem> toDeal = subscribeType.getToDeal();
            // The to-do section adds a tips row, a group header, then one common row per item; for
            // example, 2 to-do items give 4 rows.
            if (toDeal != null && !toDeal.isEmpty()) {//存在待办分类
                //给定顶部提示
                SubscribeType.BaseSubscribeType todoTips = new SubscribeType.SubscribeTypeTips();
                todoTips.setName(AppResourceUtils.getResourceString(activity, R.string.qy_messagecenter_notice_type_settings_tips));
                activity.typeList.add(todoTips);
                //待办分组
                SubscribeType.BaseSubscribeType todoGroup = new SubscribeType.SubscribeTypeGroup();
                todoGroup.setName(AppResourceUtils.getResourceString(activity, R.string.qy_messagecenter_todo_class));
                activity.typeList.add(todoGroup);
                for (SubscribeType.SubscribeTypeItem todoItem : toDeal
                ) {
                    SubscribeType.SubscribeTypeCommon common = new SubscribeType.SubscribeTypeCommon();
                    common.setCommonItem(todoItem);
                    activity.typeList.add(common);
                }
            }
            List<SubscribeType.SubscribeTypeItem> notification = subscribeType.getNotification();
            // The notification section starts with a divider instead of tips, so 3 notifications
            // give 5 rows. When there are no to-do items, the list begins with this divider.
            if (notification != null && !notification.isEmpty()) {
                SubscribeType.BaseSubscribeType messageDivider = new SubscribeType.SubscribeTypeDivider();
                activity.typeList.add(messageDivider);
                //消息分组
                SubscribeType.BaseSubscribeType messageGroup = new SubscribeType.SubscribeTypeGroup();
                messageGroup.setName(AppResourceUtils.getResourceString(activity, R.string.qy_messagecenter_notification_class));
                activity.typeList.add(messageGroup);
                for (SubscribeType.SubscribeTypeItem messageItem : notification
                ) {
                    SubscribeType.SubscribeTypeCommon common = new SubscribeType.SubscribeTypeCommon();
                    common.setCommonItem(messageItem);
                    activity.typeList.add(common);
                }
            }
            // Called only after typeList is fully rebuilt. The first argument is false here and
            // true on both failure paths.
            activity.binding.recyclerView.onFinishRequest(false, false);
        } else {//加载失败
            activity.binding.recyclerView.onFinishRequest(true, false);
        }
    }
}
