package com.altano.appresource.entity;

/**
 * One notice of a notice list; status "0" is unread and "1" read. The bean is the portal's
 * ServiceNoticeMessage.
 */
public class ServiceNoticeMessage extends com.galveza.component.portal.api.entity.ServiceNoticeMessage {
}
