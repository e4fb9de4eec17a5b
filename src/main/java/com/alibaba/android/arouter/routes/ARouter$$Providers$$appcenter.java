/*
 * Maps the IAppCenterApiService interface name to a PROVIDER RouteMeta for
 * AppCenterApiServiceImpl, so the service can be found by type rather than by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.appcenter.AppCenterApiServiceImpl;

import java.util.Map;

/**
 * Providers of the app-center module (com.galveza.appcenter), keyed by the service interface they implement.
 */
public class ARouter$$Providers$$appcenter implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The meta path /appcenter/appCenterApiService keeps its capitals, unlike the lowercased paths
    // inside the group files' metas.
    providers.put("com.galveza.export.appcenter.IAppCenterApiService", RouteMeta.build(RouteType.PROVIDER, AppCenterApiServiceImpl.class, "/appcenter/appCenterApiService", "appcenter", null, -1, -2147483648));
  }
}
