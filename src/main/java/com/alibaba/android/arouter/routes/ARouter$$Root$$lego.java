/*
 * Maps the route group "lego" to the class that loads its routes on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the lego mobile module.
 */
public class ARouter$$Root$$lego implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Paths in this group must start with "/lego".
    routes.put("lego", ARouter$$Group$$lego.class);
  }
}
