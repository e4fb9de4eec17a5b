/*
 * Registers the one route of ARouter group api, mapping the path /api/iotService to the
 * IOTServiceImpl provider.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.iot.api.IOTServiceImpl;

import java.util.Map;

/**
 * Registers the routes of group api (the IoT module's provider).
 */
public class ARouter$$Group$$api implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the declared case, while RouteMeta stores the lower-cased path; null means
    // there are no declared injectable parameters.
    atlas.put("/api/iotService", RouteMeta.build(RouteType.PROVIDER, IOTServiceImpl.class, "/api/iotservice", "api", null, -1, -2147483648));
  }
}
