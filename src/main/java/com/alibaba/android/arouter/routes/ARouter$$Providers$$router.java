/*
 * Registers two providers of the router module in ARouter's provider index, each keyed by the
 * interface name that callers request.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.component.router.AppCenterJumpServiceImpl;
import com.galveza.component.router.AppConfigManagerServiceImpl;

import java.util.Map;

/**
 * Providers of the router module, keyed by the service interface they implement.
 */
public class ARouter$$Providers$$router implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // This provider is filed under the group "appcenter", not "router", so its path begins with
    // "/appcenter". Both the router root and the app-center root map "appcenter" to the same group
    // class.
    providers.put("com.galveza.export.appcenter.IAppConfigManagerService", RouteMeta.build(RouteType.PROVIDER, AppConfigManagerServiceImpl.class, "/appcenter/appConfigService", "appcenter", null, -1, -2147483648));
    providers.put("com.galveza.export.router.IAppCenterJumpService", RouteMeta.build(RouteType.PROVIDER, AppCenterJumpServiceImpl.class, "/router/api/appcenterjump", "router", null, -1, -2147483648));
  }
}
