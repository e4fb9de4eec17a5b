/*
 * Maps the IChatApiService interface name to a PROVIDER RouteMeta for ChatApiServiceImpl in the
 * providers map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.component_chat.interimpl.ChatApiServiceImpl;

import java.util.Map;

/**
 * Providers of the chat module (com.galveza.component_chat), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$component_chat implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The meta's path /chat/api/chat and group chat differ from the component_chat suffix of this
    // class's name. The group string is what places the route in a group.
    providers.put("com.galveza.export.chat.IChatApiService", RouteMeta.build(RouteType.PROVIDER, ChatApiServiceImpl.class, "/chat/api/chat", "chat", null, -1, -2147483648));
  }
}
