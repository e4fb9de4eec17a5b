/*
 * Adds the pay group's only route, the payment PROVIDER, to the atlas map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component_pay.api.PayServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group pay, of the payment module (com.galveza.component_pay).
 */
public class ARouter$$Group$$pay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key /pay/payService holds a meta whose path is /pay/payservice. The null argument
    // declares no parameter types.
    atlas.put("/pay/payService", RouteMeta.build(RouteType.PROVIDER, PayServiceImpl.class, "/pay/payservice", "pay", null, -1, -2147483648));
  }
}
