/*
 * Registers the message-center API provider in ARouter's provider index under its interface's
 * fully qualified name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.messagecenter.proce.interfImpl.MessageCenterApiImpl;

import java.util.Map;

/**
 * Providers of the message-center module (com.galveza.messagecenter), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$messagecenter implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The path "/messagecenter/api" has just two segments. ARouter takes the first as the group,
    // so it must match the "messagecenter" argument.
    providers.put("com.galveza.export.messagecenter.IMessageCenterApiService", RouteMeta.build(RouteType.PROVIDER, MessageCenterApiImpl.class, "/messagecenter/api", "messagecenter", null, -1, -2147483648));
  }
}
