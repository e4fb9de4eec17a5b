/*
 * Maps the route group "organizationstructure" to the class that loads its routes on first
 * navigation there.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the organization-structure module.
 */
public class ARouter$$Root$$organizationstructure implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The same group name appears in this module's provider path, so renaming it means changing
    // both.
    routes.put("organizationstructure", ARouter$$Group$$organizationstructure.class);
  }
}
