package com.galveza.export.messagecenter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Discussion page of a record in the message center module.
 */
public class MessageCenterAltServiceUtil {

    private static final String PATH_ALT_DETAIL = "/messagecenter/MessageCenterAltDetailActivity";

    /**
     * 评论（讨论）详情
     *
     * @param appType "workflow" or "information"
     * @param tableId empty for a workflow record
     */
    public static void navigateMsgCenterAltDetailPage(Context context, String appId, String tableId, String instanceId,
                                                      String appType, String entId) {
        Postcard postcard = ARouter.getInstance().build(PATH_ALT_DETAIL)
                .withString("appId", appId)
                .withString("tableId", tableId)
                .withString("instanceId", instanceId)
                .withString("appType", appType)
                .withString("entId", entId);
        if (context != null) {
            postcard.navigation(context);
        } else {
            postcard.navigation();
        }
    }
}
