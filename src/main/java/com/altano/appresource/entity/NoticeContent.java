package com.altano.appresource.entity;

import com.galveza.export.router.IAppCenterJumpService;
import com.galveza.export.router.RouterServiceUtil;

/**
 * The content of a notice (reminder). The bean is the portal's NoticeContent; this name adds
 * the click action the notice lists use.
 */
public class NoticeContent extends com.galveza.component.portal.api.entity.NoticeContent {

    /**
     * Opens what the notice points at (record, flow, link ...) through the app-center jump
     * service. Does nothing for a null notice or when the service is not available.
     */
    public static void clickItem(com.galveza.component.portal.api.entity.NoticeContent content) {
        if (content == null) {
            return;
        }
        IAppCenterJumpService service = RouterServiceUtil.getAppCenterJumpService();
        if (service != null) {
            service.noticeClick(content);
        }
    }
}
