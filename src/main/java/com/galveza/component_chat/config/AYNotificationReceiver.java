/*
 * Handles third-party push callbacks from the Rong push library. The arrival and click callbacks
 * return false and do nothing else. When the Huawei channel reports one specific result code, the
 * state callback sets the static needUpdate flag and posts the string "UPDATE_HMS" on the default
 * EventBus for any subscriber to act on. Every state report is logged, whatever the result.
 */
package com.galveza.component_chat.config;

import android.content.Context;

import io.rong.push.PushType;
import io.rong.push.common.RLog;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.greenrobot.eventbus.EventBus;

public class AYNotificationReceiver extends PushMessageReceiver {
    /**
     * Only ever set to true in this file; because it is static, it can still be read after the
     * event has gone out.
     */
    public static boolean needUpdate = false;

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    /**
     * 当华为PUSH 版本过低时需要 升级
     *
     * @param pushType    推送的哪一方
     * @param action      类型
     * @param resultCode  返回码
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        if (pushType.equals(PushType.HUAWEI) && resultCode == 907135003) {
            //需要升级华为推送
            needUpdate = true;
            EventBus.getDefault().post("UPDATE_HMS");
        }
        RLog.e("融云三方推送 - ", "onThirdPartyPushState pushType: " + pushType + " action: " + action + " resultCode: " + resultCode);
    }


}
