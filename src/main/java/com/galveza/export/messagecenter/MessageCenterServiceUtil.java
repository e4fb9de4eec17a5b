package com.galveza.export.messagecenter;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Notice pages and service of the message center module (ARouter group "/messagecenter").
 */
public class MessageCenterServiceUtil {

    private static final String PATH_API_SERVICE = "/messagecenter/api";
    private static final String PATH_SERVICE_NOTICE = "/messagecenter/ServiceNoticeActivity";
    private static final String PATH_EXTRA_NOTICE = "/messagecenter/ExtraNoticeActivity";
    private static final String PATH_PLATFORM_NOTICE = "/messagecenter/PlatformNoticeActivity";

    /**
     * IM id of the service reminder conversation.
     */
    private static final String SERVICE_REMIND_ID = "galveza_service_remind";
    private static final String EXTRA_NOTICE_PREFIX = "extra_notice_";
    private static final String PLATFORM_NOTICE_PREFIX = "qy_notice_";

    public static IMessageCenterApiService getMessageCenterApiService() {
        return (IMessageCenterApiService) ARouter.getInstance().build(PATH_API_SERVICE).navigation();
    }

    /**
     * Opens the notice list of a notice conversation: the service reminder, a business notice
     * ("extra_notice_" ids) or a platform notice ("qy_notice_" ids).
     *
     * @param from       "qChat" or "messageCenter"
     * @param systemName title used when the notice system is not stored locally
     * @param entName    subtitle used with systemName
     * @return false when targetId is no notice conversation, so the caller opens a chat instead
     */
    public static boolean navigateNoticeList(String targetId, String from, String systemName, String entName) {
        if (targetId == null) {
            return false;
        }
        if (SERVICE_REMIND_ID.equals(targetId)) {
            ARouter.getInstance().build(PATH_SERVICE_NOTICE)
                    .withString("from", from)
                    .navigation();
            return true;
        }
        if (targetId.startsWith(EXTRA_NOTICE_PREFIX)) {
            ARouter.getInstance().build(PATH_EXTRA_NOTICE)
                    .withString("targetId", targetId)
                    .withString("from", from)
                    .navigation();
            return true;
        }
        if (targetId.startsWith(PLATFORM_NOTICE_PREFIX)) {
            ARouter.getInstance().build(PATH_PLATFORM_NOTICE)
                    .withString("targetId", targetId)
                    .withString("from", from)
                    .withString("systemName", systemName)
                    .withString("entName", entName)
                    .navigation();
            return true;
        }
        return false;
    }
}
