/*
 * Maps the route group "map" to the class that loads its routes on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of module component_map.
 */
public class ARouter$$Root$$component_map implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // This group name is shared by every path that starts with "/map".
    routes.put("map", ARouter$$Group$$map.class);
  }
}
