/*
 * Registers the payment module's one service provider in ARouter's provider index, so a lookup by
 * interface name finds the implementation.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.component_pay.api.PayServiceImpl;

import java.util.Map;

/**
 * Providers of the payment module (com.galveza.component_pay), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$component_pay implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key must equal the fully qualified name of the interface that callers request. The path
    // "/pay/payService" starts with "pay", which matches the group argument.
    providers.put("com.galveza.export.api.IPayService", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/pay/payService", "pay", null, -1, -2147483648));
  }
}
