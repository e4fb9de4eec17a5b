/*
 * Puts one PROVIDER route, for GlobalDegradeService, into the atlas map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.altano.config.router.GlobalDegradeService;

import java.util.Map;

/**
 * Registers the routes of group unsupport: the fallback provider for lost routes.
 */
public class ARouter$$Group$$unsupport implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The app provider index registers this same class and path under ARouter's DegradeService
    // interface name, so a lookup by type and one by path reach the same route.
    atlas.put("/unsupport/support", RouteMeta.build(RouteType.PROVIDER, GlobalDegradeService.class, "/unsupport/support", "unsupport", null, -1, -2147483648));
  }
}
