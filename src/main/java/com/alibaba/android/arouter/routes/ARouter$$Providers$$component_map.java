/*
 * Maps the GetLocationService interface name to a PROVIDER RouteMeta for GetLocationServiceImp in
 * the providers map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.component_map.service.GetLocationServiceImp;

import java.util.Map;

/**
 * Providers of module component_map, keyed by the service interface they implement.
 */
public class ARouter$$Providers$$component_map implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The meta path /map/api/GetLocationService matches the key used in the map group file, and
    // its group is map, not component_map.
    providers.put("com.galveza.export.component_map.GetLocationService", RouteMeta.build(RouteType.PROVIDER, GetLocationServiceImp.class, "/map/api/GetLocationService", "map", null, -1, -2147483648));
  }
}
