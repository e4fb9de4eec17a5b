/*
 * Maps the route group "tnn" to the class that loads its routes on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of module tnn.
 */
public class ARouter$$Root$$tnn implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Paths in this group must start with "/tnn".
    routes.put("tnn", ARouter$$Group$$tnn.class);
  }
}
