/*
 * Points ARouter at the group class for the route group "login". The map stores classes, not
 * loaded routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the login module (com.galveza.component_login).
 */
public class ARouter$$Root$$component_login implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Every route path in this group must begin with "/login".
    routes.put("login", ARouter$$Group$$login.class);
  }
}
