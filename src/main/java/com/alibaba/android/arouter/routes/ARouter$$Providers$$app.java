package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.android.altano.config.router.GlobalDegradeService;
import com.android.altano.menu.GlobalMenuDialog;

import java.util.Map;

/**
 * Providers of the app module, keyed by the service interface they implement, for lookups by
 * type (ARouter finds its DegradeService this way when a route is lost).
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.alibaba.android.arouter.facade.service.DegradeService", RouteMeta.build(RouteType.PROVIDER, GlobalDegradeService.class, "/unsupport/support", "unsupport", null, -1, -2147483648));
    providers.put("com.altano.appresource.util.GlobalMenuUtils.IGlobalMenuService", RouteMeta.build(RouteType.PROVIDER, GlobalMenuDialog.class, "/anyuan_android/GlobalMenuService", "anyuan_android", null, -1, -2147483648));
  }
}
