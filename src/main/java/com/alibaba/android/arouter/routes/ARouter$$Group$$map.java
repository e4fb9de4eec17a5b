/*
 * Registers the map group's two activities and one location provider in the atlas handed to
 * loadInto. Each sits under a mixed-case key, with a lowercased path inside its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.component_map.MapLocationActivity;
import com.galveza.component_map.MapViewActivity;
import com.galveza.component_map.service.GetLocationServiceImp;

import java.util.Map;

/**
 * Registers the routes of group map (the @Route paths of module component_map).
 */
public class ARouter$$Group$$map implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/map/MapLocationActivity", RouteMeta.build(RouteType.ACTIVITY, MapLocationActivity.class, "/map/maplocationactivity", "map", null, -1, -2147483648));
    atlas.put("/map/MapViewActivity", RouteMeta.build(RouteType.ACTIVITY, MapViewActivity.class, "/map/mapviewactivity", "map", null, -1, -2147483648));
    // The component_map provider index stores this same path for GetLocationServiceImp under the
    // GetLocationService interface name, so both lookups name one route.
    atlas.put("/map/api/GetLocationService", RouteMeta.build(RouteType.PROVIDER, GetLocationServiceImp.class, "/map/api/getlocationservice", "map", null, -1, -2147483648));
  }
}
